/*
 * Posts to a token URL on a background thread, saves the returned access token and its absolute
 * expiry in the "MyPrefsFile" preferences, and then starts a profile fetch. doInBackground hands
 * the URL to requestAccessToken. Its Boolean result reaches onAuthorizeResult through
 * onPostExecute. The token is written both to linkedin.authCode and to the "linkedin_token" key.
 * onAuthorizeResult reads it back from preferences, and commit writes synchronously, so the value
 * is there by then.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class LinkedinAuthorizeTask extends AsyncTask {
  final ManageLinkedin linkedin;

  LinkedinAuthorizeTask(ManageLinkedin paramManageLinkedin) {
    this.linkedin = paramManageLinkedin;
  }

  /**
   * Success needs a non-empty params array, HTTP 200, an access_token field and an expires_in
   * above zero. Any other outcome, including a caught exception, returns false. authCode is
   * overwritten even when success stays false, for example set to null when the reply has no
   * access_token.
   */
  protected Boolean requestAccessToken(String... params) {
    Boolean success = Boolean.valueOf(false);
    if (params.length > 0) {
      String accessTokenUrl = params[0];
      HttpClient httpClient = (DefaultHttpClient)HttpClientFactory.getClient();
      HttpPost httpPost = new HttpPost(accessTokenUrl);
      try {
        HttpResponse httpResponse = httpClient.execute(httpPost);
        if ((httpResponse != null) && (httpResponse.getStatusLine().getStatusCode() == 200)) {
          String responseStr = EntityUtils.toString(httpResponse.getEntity());
          JSONObject resultJson = new JSONObject(responseStr);
          Log.e("resultJson", "" + resultJson.names());
          int expiresIn = 0;

          if (resultJson.has("expires_in")) {
            expiresIn = resultJson.getInt("expires_in");
          }
          this.linkedin.authCode = resultJson.has("access_token") ? resultJson.getString("access_token") : null;
          if ((expiresIn > 0) && (this.linkedin.authCode != null)) {
            Log.e("Authorize", "Received an access Token. It will expires in " + expiresIn + " secs");
            // Expiry is stored as absolute epoch milliseconds. For example, an expires_in of 3600
            // stores the current time plus one hour.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, expiresIn);
            long tokenExpiresOn = calendar.getTimeInMillis();
            SharedPreferences.Editor sharedEditor = this.linkedin.getSharedPreferences("MyPrefsFile", 0).edit();
            sharedEditor.putLong("linkedin_expiration", tokenExpiresOn);
            sharedEditor.putString("linkedin_token", this.linkedin.authCode);
            sharedEditor.commit();
            success = true;
          }
        }
      } catch (IOException e) {
        Log.e("Authorize", "Error Http response " + e.getLocalizedMessage());
      } catch (ParseException e) {
        Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
      } catch (JSONException e) {
        Log.e("Authorize", "Error Parsing Http response " + e.getLocalizedMessage());
      }
    }
    return success;
  }

  /**
   * Only the success path continues. The profile URL is built from the token read back from
   * preferences, not from authCode, and no profile task starts if that key is missing.
   */
  protected void onAuthorizeResult(Boolean authSuccess) {
    if (authSuccess) {
      SharedPreferences preferences = this.linkedin.getSharedPreferences("MyPrefsFile", 0);
      String token = preferences.getString("linkedin_token", null);

      if (token != null) {
        String profileUrl = ManageLinkedin.buildProfileUrl(token);
        new LinkedinProfileTask(this.linkedin).execute(new String[] { profileUrl });
      }
    }
  }

  protected void onPreExecute() {
  }

  /**
   * The cast to String[] requires that execute was given a String array. Passing a String[] to the
   * varargs execute keeps that array type.
   */
  protected Object doInBackground(Object[] paramArrayOfObject) {
    return requestAccessToken((String[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onAuthorizeResult((Boolean)paramObject);
  }
}

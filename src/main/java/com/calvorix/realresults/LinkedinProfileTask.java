package com.calvorix.realresults;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the LinkedIn profile from the profile URL on a background thread, keeps its id and name
 * on the activity, then saves the connection through LinkedinSendTokensTask on the UI thread.
 */
class LinkedinProfileTask extends AsyncTask {
  final ManageLinkedin linkedin;

  LinkedinProfileTask(ManageLinkedin paramManageLinkedin) {
    this.linkedin = paramManageLinkedin;
  }

  /**
   * params[0] is the full profile URL. The id goes to profileKey and "firstName lastName" to
   * accessToken, the two values LinkedinSendTokensTask sends as linkedin_id and name.
   */
  protected Boolean requestProfile(String... params) {
    Boolean success = Boolean.valueOf(false);
    if (params.length > 0) {
      HttpClient httpClient = (DefaultHttpClient)HttpClientFactory.getClient();
      HttpGet httpGet = new HttpGet(params[0]);
      httpGet.setHeader("x-li-format", "json");
      try {
        HttpResponse httpResponse = httpClient.execute(httpGet);
        if ((httpResponse != null) && (httpResponse.getStatusLine().getStatusCode() == 200)) {
          JSONObject profileJson = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
          this.linkedin.profileKey = profileJson.getString("id");
          this.linkedin.accessToken = profileJson.optString("firstName") + " " + profileJson.optString("lastName");
          success = true;
        }
      } catch (IOException e) {
        Log.e("Profile", "Error Http response " + e.getLocalizedMessage());
      } catch (ParseException e) {
        Log.e("Profile", "Error Parsing Http response " + e.getLocalizedMessage());
      } catch (JSONException e) {
        Log.e("Profile", "Error Parsing Http response " + e.getLocalizedMessage());
      }
    }
    return success;
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return requestProfile((String[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    if ((Boolean)paramObject) {
      new LinkedinSendTokensTask(this.linkedin).execute();
    }
  }
}

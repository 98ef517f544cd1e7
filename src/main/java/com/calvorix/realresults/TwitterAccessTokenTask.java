/*
 * Completes Twitter sign-in by trading the stored request token and the verifier passed to execute
 * for an access token, then loads the user's profile. fetchAccessToken runs in the background,
 * writes its results into ManageTwitter fields, and returns any exception it caught.
 * onAccessTokenResult then either shows a retry dialog, or saves the name and image URL under keys
 * prefixed by the user id and starts SendTwitterTokensTask.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.User;

class TwitterAccessTokenTask extends AsyncTask {
  final ManageTwitter twitter;

  TwitterAccessTokenTask(ManageTwitter paramManageTwitter) {
    this.twitter = paramManageTwitter;
  }

  protected Exception fetchAccessToken(String... paramArrayOfString) {
    Exception exception = null;
    try {
      // The verifier must be at index 0. An empty array throws, and the generic catch turns that
      // into the returned exception.
      this.twitter.accessToken = ManageTwitter.twitter.getOAuthAccessToken(ManageTwitter.requestToken, paramArrayOfString[0]);
      // The field names do not match their contents. statusMessage gets the token, errorMessage
      // the secret, profileImageUrl the screen name, lastSyncTime the numeric user id,
      // twitterScreenName the image URL, and profileUrl the display name.
      this.twitter.statusMessage = this.twitter.accessToken.getToken();
      this.twitter.errorMessage = this.twitter.accessToken.getTokenSecret();
      this.twitter.profileImageUrl = this.twitter.accessToken.getScreenName();
      this.twitter.lastSyncTime = this.twitter.accessToken.getUserId();
      // A second network call. If it fails, the token fields already set keep their values, but
      // the method still returns the exception.
      User user = ManageTwitter.twitter.showUser(this.twitter.lastSyncTime);
      this.twitter.twitterScreenName = user.getProfileImageURL();
      this.twitter.profileUrl = user.getName();
    } catch (TwitterException e) {
      exception = e;
      DebugLog.logError("error1", "TwitterError: " + e.getErrorMessage());
    } catch (Exception ex) {
      exception = ex;
      DebugLog.logError("error2", "TwitterError: " + ex.getMessage());
    }
    return exception;
  }

  protected Object doInBackground(Object[] paramArrayOfObject) {
    return fetchAccessToken((String[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onAccessTokenResult((Exception)paramObject);
  }

  protected void onAccessTokenResult(Exception exception) {
    if (exception != null) {
      DebugLog.logError("Twitter Login Error3", "> " + exception.getMessage());

      AlertDialog.Builder builder = new AlertDialog.Builder(this.twitter);
      builder.setMessage("We need your permission to post on Twitter, please click \"Connect to Twitter\" to try again.");
      builder.setCancelable(true);
      builder.setPositiveButton("OK", new TwitterRetryListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    } else {
      DebugLog.logError("twitter login success", "username=" + this.twitter.profileUrl + ", user_id=" + this.twitter.lastSyncTime);

      // Example: user id 12345 gives twitterId "12345" and the keys "12345name" and
      // "12345profile_image_url".
      this.twitter.twitterId = ("" + this.twitter.lastSyncTime);

      SharedPreferences sharedPreferences = this.twitter.getSharedPreferences("MyPrefsFile", 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(this.twitter.twitterId + "name", this.twitter.profileUrl);
      editor.putString(this.twitter.twitterId + "profile_image_url", this.twitter.twitterScreenName);
      editor.commit();

      // Cleared before SendTwitterTokensTask is created, so it sends a connect request rather than
      // a disconnect.
      this.twitter.cancelRequested = false;

      new SendTwitterTokensTask(this.twitter).execute(new String[0]);

      // The list is rebuilt at once from the keys just saved, without waiting for the server
      // reply.
      this.twitter.refreshButtons();
      this.twitter.twitterList.setAdapter(new TwitterUserAdapter(this.twitter));
    }
  }
}

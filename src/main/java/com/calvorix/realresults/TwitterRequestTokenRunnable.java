/*
 * Starts Twitter sign-in. It gets a request token for the screen's callback URL and stores it in
 * the static ManageTwitter.requestToken, where TwitterAccessTokenTask later reads it. It then
 * opens the authentication URL with an ACTION_VIEW intent.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.net.Uri;

class TwitterRequestTokenRunnable implements Runnable {
  final ManageTwitter twitter;

  TwitterRequestTokenRunnable(ManageTwitter paramManageTwitter) {
    this.twitter = paramManageTwitter;
  }

  public void run() {
    try {
      String url;
      DebugLog.logError("error", "login in thread");
      ManageTwitter.requestToken = ManageTwitter.twitter.getOAuthRequestToken(this.twitter.callbackUrl);

      DebugLog.logError("requestToken", "" + ManageTwitter.requestToken.getToken());
      url = ManageTwitter.requestToken.getAuthenticationURL();
      // NO_HISTORY keeps the opened page off the back stack.
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url)).setFlags(
          Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_FROM_BACKGROUND
      );
      this.twitter.startActivity(intent);
    } catch (Exception localException) {
      localException.printStackTrace();
    }
  }
}

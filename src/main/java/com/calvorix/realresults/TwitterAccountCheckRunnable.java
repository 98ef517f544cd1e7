/*
 * Decides what the Twitter screen shows. A non-empty saved name under the twitterId prefix
 * refreshes the buttons and the account list; otherwise the sign-in flow starts.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class TwitterAccountCheckRunnable implements Runnable {
  final ManageTwitter twitter;
  final SharedPreferences preferences;

  TwitterAccountCheckRunnable(ManageTwitter paramManageTwitter, SharedPreferences paramSharedPreferences) {
    this.twitter = paramManageTwitter; this.preferences = paramSharedPreferences;
  }

  public void run() {
    // A missing key yields "", which is treated the same as an empty name.
    String username = this.preferences.getString(this.twitter.twitterId + "name", "");
    if (username.length() > 0) {
      this.twitter.refreshButtons();
      this.twitter.twitterList.setAdapter(new TwitterUserAdapter(this.twitter));
    } else {
      this.twitter.startTwitterAuth();
    }
  }
}

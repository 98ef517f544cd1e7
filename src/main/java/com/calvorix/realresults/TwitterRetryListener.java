/*
 * Button handler for the access token failure dialog whose click does nothing. The dialog text
 * sends the user back to the connect button instead.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class TwitterRetryListener implements DialogInterface.OnClickListener {
  final TwitterAccessTokenTask task;

  TwitterRetryListener(TwitterAccessTokenTask paramTwitterAccessTokenTask) {
    this.task = paramTwitterAccessTokenTask;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}

/*
 * Closes the Twitter screen once the user acknowledges a successful disconnect message, and
 * returns RESULT_OK (-1) with an empty intent to the calling activity.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class TwitterSuccessListener implements DialogInterface.OnClickListener {
  final SendTwitterTokensTask task;

  TwitterSuccessListener(SendTwitterTokensTask paramSendTwitterTokensTask) {
    this.task = paramSendTwitterTokensTask;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    Intent intent = new Intent();
    this.task.twitter.setResult(-1, intent);
    this.task.twitter.finish();
  }
}

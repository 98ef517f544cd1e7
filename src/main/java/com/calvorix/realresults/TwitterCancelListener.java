/*
 * Button handler for the Twitter token error dialog. It cancels the dialog and leaves the Twitter
 * screen open for another attempt.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class TwitterCancelListener implements DialogInterface.OnClickListener {
  final SendTwitterTokensTask task;

  TwitterCancelListener(SendTwitterTokensTask paramSendTwitterTokensTask) {
    this.task = paramSendTwitterTokensTask;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.cancel();
  }
}

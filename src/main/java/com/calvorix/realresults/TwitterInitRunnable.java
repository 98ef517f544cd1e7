/*
 * Calls ManageTwitter.syncRemoteAccounts on whichever thread runs this runnable.
 */
package com.calvorix.realresults;

class TwitterInitRunnable implements Runnable {
  final ManageTwitter twitter;

  TwitterInitRunnable(ManageTwitter paramManageTwitter) {
    this.twitter = paramManageTwitter;
  }

  public void run() {
    this.twitter.syncRemoteAccounts();
  }
}

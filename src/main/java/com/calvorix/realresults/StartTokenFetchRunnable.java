/*
 * Wraps ConnectSocial.fetchRemoteTokens in a Runnable so the token fetch can be scheduled or run
 * on another thread.
 */
package com.calvorix.realresults;

class StartTokenFetchRunnable implements Runnable {

    final ConnectSocial social;

    StartTokenFetchRunnable(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

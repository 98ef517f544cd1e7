/*
 * Wraps ConnectSocial.fetchRemoteTokens in a Runnable; it makes the same call as the Facebook and
 * Twitter versions.
 */
package com.calvorix.realresults;

class LinkedinTokenFetchRunnable implements Runnable {

    final ConnectSocial social;

    LinkedinTokenFetchRunnable(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

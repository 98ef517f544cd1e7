/*
 * Wraps ConnectSocial.fetchRemoteTokens in a Runnable; its behavior is identical to the Facebook
 * and LinkedIn versions.
 */
package com.calvorix.realresults;

class TwitterTokenFetchRunnable implements Runnable {

    final ConnectSocial social;

    TwitterTokenFetchRunnable(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

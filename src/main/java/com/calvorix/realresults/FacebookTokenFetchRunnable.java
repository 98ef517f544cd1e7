/*
 * Wraps ConnectSocial.fetchRemoteTokens in a Runnable; its behavior matches the other token-fetch
 * runnables.
 */
package com.calvorix.realresults;

class FacebookTokenFetchRunnable implements Runnable {

    final ConnectSocial social;

    FacebookTokenFetchRunnable(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

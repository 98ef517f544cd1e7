package com.calvorix.realresults;

/**
 * Refreshes the connections of the given ConnectSocial when run.
 */
class ConnectSocialTaskB implements Runnable {

    final ConnectSocial social;

    ConnectSocialTaskB(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

package com.calvorix.realresults;

/**
 * Refreshes the connections of the given ConnectSocial when run.
 */
class ConnectSocialTaskF implements Runnable {

    final ConnectSocial social;

    ConnectSocialTaskF(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

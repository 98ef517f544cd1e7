package com.calvorix.realresults;

/**
 * Refreshes the connections of the given ConnectSocial when run.
 */
class ConnectSocialTaskE implements Runnable {

    final ConnectSocial social;

    ConnectSocialTaskE(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

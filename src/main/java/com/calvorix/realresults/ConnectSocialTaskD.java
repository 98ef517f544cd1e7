package com.calvorix.realresults;

/**
 * Refreshes the connections of the given ConnectSocial when run.
 */
class ConnectSocialTaskD implements Runnable {

    final ConnectSocial social;

    ConnectSocialTaskD(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.fetchRemoteTokens();
    }

}

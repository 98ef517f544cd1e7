package com.calvorix.realresults;

/**
 * Loads, rather than refreshes, the given ConnectSocial's connections.
 */
class ConnectSocialTaskC implements Runnable {

    final ConnectSocial social;

    ConnectSocialTaskC(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.updateButtonLabels();
    }

}

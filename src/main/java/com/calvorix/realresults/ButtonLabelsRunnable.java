/*
 * Wraps ConnectSocial.updateButtonLabels in a Runnable so the call can be handed to anything that
 * takes one.
 */
package com.calvorix.realresults;

/**
 * Updates the given ConnectSocial's button labels.
 */
class ButtonLabelsRunnable implements Runnable {

    final ConnectSocial social;

    ButtonLabelsRunnable(ConnectSocial social) {
        this.social = social;
    }

    @Override
    public void run() {
        social.updateButtonLabels();
    }

}

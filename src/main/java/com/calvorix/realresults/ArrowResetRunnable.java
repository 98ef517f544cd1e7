/*
 * Runnable that sets the profile's arrow image rotation back to zero degrees.
 */
package com.calvorix.realresults;

class ArrowResetRunnable implements Runnable {
    final AgentProfile profile;

    ArrowResetRunnable(AgentProfile profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.arrowImage.setRotation(0.0F);
    }
}

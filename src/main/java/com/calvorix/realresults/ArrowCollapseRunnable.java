/*
 * Runnable that sets the profile's arrow image rotation to minus 180 degrees.
 */
package com.calvorix.realresults;

class ArrowCollapseRunnable implements Runnable {
    final AgentProfile profile;

    ArrowCollapseRunnable(AgentProfile profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.arrowImage.setRotation(-180.0F);
    }
}

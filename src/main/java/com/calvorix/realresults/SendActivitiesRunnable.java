/*
 * Background job that sends the share activities first and the user activities second, both
 * through the same Analytics instance.
 */
package com.calvorix.realresults;

class SendActivitiesRunnable implements Runnable {
   final Analytics analytics;

    SendActivitiesRunnable(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void run() {
        this.analytics.sendShareActivities();
        this.analytics.sendUserActivities();
    }
}

package com.calvorix.realresults;

/**
 * Fetches the social connection status of the given WeeklySchedule when run off the UI thread.
 */
class ScheduleRefreshRunnable implements Runnable {

    final WeeklySchedule schedule;

    ScheduleRefreshRunnable(WeeklySchedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public void run() {
        schedule.syncSocialStatus();
    }

}

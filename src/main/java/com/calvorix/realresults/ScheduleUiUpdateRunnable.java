package com.calvorix.realresults;

/**
 * Shows the stored connection flags and the fetched subscriptions of the given WeeklySchedule on
 * the UI thread.
 */
class ScheduleUiUpdateRunnable implements Runnable {

    final WeeklySchedule schedule;

    ScheduleUiUpdateRunnable(WeeklySchedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public void run() {
        schedule.updateConnectButtons();
        schedule.facebookCheck.setChecked(schedule.facebookSubscribed.equalsIgnoreCase("1"));
        schedule.twitterCheck.setChecked(schedule.twitterSubscribed.equalsIgnoreCase("1"));
    }

}

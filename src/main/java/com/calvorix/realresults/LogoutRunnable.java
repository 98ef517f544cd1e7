/*
 * Runnable that, for a non-empty user id, saves that id through the local database's
 * saveLoginUser, logs whether it succeeded, and then reinitialises the database with the settings
 * activity.
 */
package com.calvorix.realresults;

class LogoutRunnable implements Runnable {
    final SettingsActivity activity;
    final String userLogoutId;

    LogoutRunnable(SettingsActivity activity, String userLogoutId) {
        this.activity = activity;
        this.userLogoutId = userLogoutId;
    }

    @Override
    public void run() {
        LocalDatabase databaseManager = LocalDatabase.getInstance();
        // An empty id skips all database work. A null id throws here.
        if (userLogoutId.length() > 0) {
            DebugLog.logError("db message: ", "update user logout success=" + databaseManager.saveLoginUser(userLogoutId));
            databaseManager.init(activity);
        }
    }
}

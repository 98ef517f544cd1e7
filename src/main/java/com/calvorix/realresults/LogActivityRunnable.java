/*
 * Records one user activity off the UI thread. When the network is up, it sends the activity
 * through Analytics. When that send returns nothing, or the network is down, it saves the activity
 * to the local database instead. The saved row holds the user id, session key, action and screen;
 * the value only travels with a send.
 */
package com.calvorix.realresults;

class LogActivityRunnable implements Runnable {
   final Analytics analytics;
   final String userId;
    final String sessionKey;
    final String action;
   final String screen;
    final String value;

    LogActivityRunnable(Analytics analytics, String str, String str2, String str3, String str4, String str5) {
        this.analytics = analytics;
        this.userId = str;
        this.sessionKey = str2;
        this.action = str3;
        this.screen = str4;
        this.value = str5;
    }

    @Override
    public void run() {
        String str;
        if (this.analytics.isNetworkAvailable()) {
            str = this.analytics.sendRecordActivities(this.userId, this.sessionKey, this.action, this.screen, this.value);
            DebugLog.logError("send activity: ", new StringBuilder().append("send user activity success=").append(str).toString());
            // A null or empty reply counts as a failed send. Any non-empty text, whatever it says,
            // counts as sent.
            if (str == null || str.length() <= 0) {
                // sending failed: keep the activity in the local database
                DebugLog.logError("send activity: ", "success is empty");
                LocalDatabase instance = LocalDatabase.getInstance();
                DebugLog.logError("db message: ", new StringBuilder().append("insert user activity success=").append(instance.saveUserActivity(this.userId, this.sessionKey, this.action, this.screen)).toString());
                // init is called with the Analytics activity right after the save, on both the
                // failed-send path and the offline path.
                instance.init(this.analytics.activity);
            } else {
                DebugLog.logError("send activity: ", "success is not empty");
            }
        } else {
            LocalDatabase instance2 = LocalDatabase.getInstance();
            DebugLog.logError("db message: ", new StringBuilder().append("insert user activity success=").append(instance2.saveUserActivity(this.userId, this.sessionKey, this.action, this.screen)).toString());
            instance2.init(this.analytics.activity);
        }
    }
}

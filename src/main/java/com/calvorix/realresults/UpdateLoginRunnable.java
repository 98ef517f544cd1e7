/*
 * Background job started after a successful sign-in. It calls clearLastUpdateRemote in the local
 * database for the stored user id, logs the result, then calls init with the sign-up screen.
 */
package com.calvorix.realresults;

class UpdateLoginRunnable implements Runnable {
   final SignInTask task;

    UpdateLoginRunnable(SignInTask signInTask) {
        this.task = signInTask;
    }

    @Override
    public void run() {
        LocalDatabase instance = LocalDatabase.getInstance();
        String string = this.task.owner.getSharedPreferences("MyPrefsFile", 0).getString("user_id", "");
        DebugLog.logError("db message: ", new StringBuilder().append("update userLogin success=").append(instance.clearLastUpdateRemote(string)).toString());
        instance.init(this.task.owner);
    }
}

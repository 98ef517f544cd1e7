/*
 * Clears the local database's last remote update for the user_id stored in MyPrefsFile, logs the
 * outcome, then initialises the database with the sign-up screen.
 */
package com.calvorix.realresults;

class UserLoginSyncRunnable implements Runnable
{
	final SignUpTask task;
	
	UserLoginSyncRunnable(SignUpTask task)
	{
		this.task = task;
	}
	
	public void run()
	{
		LocalDatabase db = LocalDatabase.getInstance();
		DebugLog.logError("db message: ", "update userLogin success="+db.clearLastUpdateRemote(task.signUp.getSharedPreferences("MyPrefsFile", task.signUp.MODE_PRIVATE).getString("user_id", "")));
		db.init(task.signUp);
	}
}

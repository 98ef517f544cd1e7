/*
 * Registers the device with Google Cloud Messaging off the main thread and stores the returned
 * registration id under "regid" in MyPrefsFile. RemoteLoginTask reads it from there as the
 * deviceToken. The id passes between the two steps through the activity's pendingStatus field, not
 * through the task's result.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

class RegisterDeviceTask
		extends AsyncTask<Void, Void, String> {
	final LoginActivity activity;

	RegisterDeviceTask(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void[] arg0) {
		String msg = "";
		try {
			// The client is created only once and kept on the activity, so later tasks reuse it.
			if (this.activity.gcmClient == null) {
				this.activity.gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this.activity);
			}
			this.activity.pendingStatus = this.activity.gcmClient.register(this.activity.gcmSenderId);
		} catch (IOException ex) {
			// On an IOException the result is an error message, not an id, and pendingStatus keeps
			// its earlier value.
			msg = "Error :" + ex.getMessage();
			DebugLog.logError("RegisterActivity", "Error: " + msg);
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String arg0) {
		saveRegistrationId(arg0);
	}

	/**
	 * The argument is not read here. The value saved is whatever the background step left in
	 * pendingStatus.
	 */
	protected void saveRegistrationId(String arg0) {
		DebugLog.logError("error", "ID " + this.activity.pendingStatus);
		SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regid", this.activity.pendingStatus);
		editor.commit();
		DebugLog.logError("error", "ID length " + this.activity.pendingStatus.length());
	}
}

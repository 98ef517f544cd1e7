/*
 * AsyncTask that runs AgentProfileEdit.saveProfile in the background, between a progress dialog
 * and a result dialog, passing state only through the activity's fields. The OK button of the
 * result dialog gets UpdateSuccessClickListener, DuplicateClickListener or ErrorClickListener, and
 * only the first of these finishes the activity.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Saves the profile off the UI thread, then shows a dialog chosen by activity.saveStatusValue:
 * "success", "duplicated" or anything else.
 */
class ProfileUpdateTask extends AsyncTask<String, Void, String> {
	final AgentProfileEdit activity;

	ProfileUpdateTask(AgentProfileEdit edit) {
		activity = edit;
	}

	/**
	 * Always returns null; the outcome is read from activity.saveStatusValue and saveMessageValue,
	 * not from this result.
	 */
	protected String updateProfileInBackground(String... params) {
		activity.saveProfile();
		return null;
	}

	protected void showResultDialog(final String result) {
		// If the user cancelled the progress dialog, no result dialog appears and the saved
		// outcome goes unshown.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			// The status values are compared without regard to letter case, so "SUCCESS" also
			// matches.
			if (activity.saveStatusValue.equalsIgnoreCase("success")) {
				SharedPreferences userPrefs = activity.getSharedPreferences("MyPrefsFile", 0);
				final SharedPreferences.Editor editor = userPrefs.edit();

				// The cached name and email are rewritten only when the stored user_id equals
				// activity.vendorId and officeProfile is "0".
				if (userPrefs.getString("user_id", "").equalsIgnoreCase(activity.vendorId) && activity.officeProfile.equalsIgnoreCase("0")) {
					DebugLog.logError("error", "update user_email");
					// fullname is the trimmed first and last names joined by a single space.
					editor.putString("fullname", activity.firstNameField.getEditableText().toString().trim() + " " + activity.lastNameField.getEditableText().toString().trim());
					editor.putString("firstname", activity.firstNameField.getEditableText().toString().trim());
					editor.putString("user_email", activity.emailEditText.getEditableText().toString().trim());
				}

				// The refresh flag is written on every success, even when the cached name and
				// email are left alone.
				editor.putString("refresh", "1");
				// commit writes the preferences synchronously, before the dialog opens.
				editor.commit();

				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle("");
				alertDialog.setMessage(activity.saveMessageValue);
				// Pressing OK on this dialog closes the edit activity through
				// UpdateSuccessClickListener.
				alertDialog.setButton("OK", new UpdateSuccessClickListener(this, alertDialog));
				alertDialog.show();

			} else if (activity.saveStatusValue.equalsIgnoreCase("duplicated")) {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle("");
				alertDialog.setMessage(activity.saveMessageValue);
				alertDialog.setButton("OK", new DuplicateClickListener(this, alertDialog));
				alertDialog.show();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
				alertDialog.setTitle("");
				alertDialog.setMessage(activity.saveMessageValue);
				alertDialog.setButton("OK", new ErrorClickListener(this, alertDialog));
				alertDialog.show();
			}
		}
		// This dismisses the progress dialog after any result dialog has been shown.
		activity.progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return updateProfileInBackground(params);
	}

	@Override
	protected void onPostExecute(final String result) {
		showResultDialog(result);
	}

	@Override
	protected void onPreExecute() {
		// Stored on the activity so that showResultDialog can check whether it is showing and then
		// dismiss it.
		activity.progressDialog = new ProgressDialog(activity, AlertDialog.THEME_TRADITIONAL);
		activity.progressDialog.setMessage("Please Wait");
		// Cancelable, so the back key can hide it early, and showResultDialog then skips the
		// result dialog.
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
		super.onPreExecute();
	}

}

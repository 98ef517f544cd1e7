/*
 * Saves ProfileEdit's form: onPreExecute shows a cancelable progress dialog and the background
 * step calls activity.saveProfile. onPostExecute then branches on saveStatus to show a success,
 * duplicate or failure alert. On success it writes "refresh" = "1" to the "MyPrefsFile"
 * preferences and also updates the stored name and email when the user saved his own profile.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Runs activity.saveProfile off the UI thread, then reports the result from activity.saveStatus.
 */
class SaveProfileTask extends AsyncTask {
    final ProfileEdit activity;

    SaveProfileTask(ProfileEdit profileedit) {
        super();
        activity = profileedit;
    }

    /**
     * Always returns null. The outcome is read from activity.saveStatus and activity.saveMessage.
     */
    protected String saveProfile(String as[])
    {
        // Runs on the background thread; saveProfile must set saveStatus, and saveMessage for
        // duplicates, before returning.
        activity.saveProfile();
        return null;
    }

    protected void showSaveResult(String s)
    {
        // The result is shown only if the progress dialog is still up; a cancelled dialog means
        // nothing is shown.
        if(activity.progressDialog != null && activity.progressDialog.isShowing())
            if(activity.saveStatus.equalsIgnoreCase("success"))
            {
            	SharedPreferences sharedpreferences = activity.getSharedPreferences("MyPrefsFile", 0);
        		SharedPreferences.Editor sharedpreferences_editor = sharedpreferences.edit();
        		// the stored account info is only changed when the user edits his own profile
        		String userId = sharedpreferences.getString("user_id", "");
        		// Both conditions must hold: the saved vendor is the signed-in user_id, and
        		// officeProfile is "0".
        		if(userId.equalsIgnoreCase(activity.vendorId) && activity.officeProfile.equalsIgnoreCase("0"))
        		{
        			DebugLog.logError("error", "update user_email");
                    // fullname is built as the trimmed first name, a space, then the trimmed last
                    // name, read from the form fields.
                    sharedpreferences_editor.putString("fullname", (activity.firstNameField.getEditableText().toString().trim() + " " + activity.lastNameField.getEditableText().toString().trim()));
                    sharedpreferences_editor.putString("firstname", activity.firstNameField.getEditableText().toString().trim());
                    sharedpreferences_editor.putString("user_email", activity.emailField.getEditableText().toString().trim());
        		}
                sharedpreferences_editor.putString("refresh", "1");
                // commit writes the preferences synchronously on the UI thread before the alert is
                // shown.
                sharedpreferences_editor.commit();
                AlertDialog alertdialog1 = (new android.app.AlertDialog.Builder(activity)).create();
                alertdialog1.setTitle("");
                alertdialog1.setMessage("Updated Successfully");
                // Its OK button finishes the activity through ProfileEditUpdatedListener.
                alertdialog1.setButton("OK", new ProfileEditUpdatedListener(this, alertdialog1));
                alertdialog1.show();
            } else
            if(activity.saveStatus.equalsIgnoreCase("duplicated"))
            {
                AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).create();
                alertdialog.setTitle("");
                // The duplicate alert shows the message the activity stored, not fixed text.
                alertdialog.setMessage(activity.saveMessage);
                alertdialog.setButton("OK", new DismissDuplicateListener(this, alertdialog));
                alertdialog.show();
            } else
            {
                // Any other saveStatus value, including an empty one, is treated as a failure.
                AlertDialog alertdialog2 = (new android.app.AlertDialog.Builder(activity)).create();
                alertdialog2.setTitle("");
                alertdialog2.setMessage("Profile was not updated. Please try again.");
                alertdialog2.setButton("OK", new DismissFailureListener(this, alertdialog2));
                alertdialog2.show();
            }
        // Called on every path.
        activity.progressDialog.dismiss();
        super.onPostExecute(s);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return saveProfile((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showSaveResult((String) result);
	}

	@Override
	protected void onPreExecute() {
        // Style 1 is the horizontal progress style; the dialog is stored on the activity so that
        // showSaveResult can test whether it is still showing.
        activity.progressDialog = new ProgressDialog(activity, 1);
        activity.progressDialog.setMessage("Please Wait");
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
        super.onPreExecute();
	}
}

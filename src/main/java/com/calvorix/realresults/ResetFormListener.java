/*
 * OK handler for the save-success alert. In add mode it blanks the form so that another listing
 * can be entered. In edit mode it closes the screen with result code -1 and an "edited" extra of
 * "1".
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class ResetFormListener implements DialogInterface.OnClickListener {
    final SaveListingTask task;

    ResetFormListener(SaveListingTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.task.provider.isAdd) {
            DebugLog.logError("error", "reset field");
            // Only these text fields are cleared; city, state, country and description keep their
            // values, as do the selected ids.
            this.task.provider.companyField.setText("");
            this.task.provider.nameField.setText("");
            this.task.provider.industryField.setText("");
            this.task.provider.phoneField.setText("");
            this.task.provider.emailField.setText("");
            this.task.provider.websiteField.setText("");
            this.task.provider.addressField.setText("");
            this.task.provider.zipField.setText("");
            this.task.provider.discountField.setText("");
            this.task.provider.discountTitleField.setText("");
            this.task.provider.facebookField.setText("");
            this.task.provider.twitterField.setText("");
            this.task.provider.linkedinField.setText("");
            this.task.provider.isLocked = false;
            this.task.provider.discountOn = false;
            this.task.provider.socialToggle.setChecked(false);
            this.task.provider.discountToggle.setChecked(false);
            // Emptying pendingMessage makes the next save send an empty place_id.
            this.task.provider.pendingMessage = "";
            // Runs after the flags and toggles are reset, so the view shows the reset lock and
            // discount state.
            this.task.provider.updateVisibility();
            // Returning here keeps add mode from falling through to finish().
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("edited", "1");
        this.task.provider.setResult(-1, intent);
        this.task.provider.finish();
    }
}

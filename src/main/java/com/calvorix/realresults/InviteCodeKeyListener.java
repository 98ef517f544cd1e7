/*
 * Catches the Enter key going down on the invite-code field, hides the keyboard, and saves the
 * invite code through the settings screen held by the adapter.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InviteCodeKeyListener implements View.OnKeyListener {
	final ListSettingsAdapter adapter;
	InviteCodeKeyListener(ListSettingsAdapter anAdapter ) {
		adapter = anAdapter;
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
    	// Only ACTION_DOWN is checked, so one press saves once rather than on both down and up.
    	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
    		DebugLog.logError("event", "captured");
            InputMethodManager imm = (InputMethodManager)adapter.settings.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(adapter.settings.inviteCodeInput.getWindowToken(), 0);
            adapter.settings.saveInviteCode();
    	}
    	// Returns false even after saving, so the key event is left unconsumed.
    	return false;
	}
}

/*
 * Key listener for UserLogin that only logs each event and returns false, so the view's default
 * key handling still runs.
 */
package com.calvorix.realresults;

import android.view.KeyEvent;
import android.view.View;

class LogKeyListener implements View.OnKeyListener {

	final UserLogin activity;

	LogKeyListener(UserLogin paramLog) {
		super();
		activity = paramLog;
	}

	public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {

		DebugLog.logError("setOnKeyListener", "setOnKeyListener");
		return false;
	}
}

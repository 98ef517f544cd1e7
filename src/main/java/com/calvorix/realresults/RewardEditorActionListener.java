/*
 * When the keyboard's Done action fires on the reward field, this listener hides the keyboard and
 * calls saveReward on the settings screen reached through the adapter. Only Done is consumed by
 * returning true; any other action returns false and keeps the view's default behaviour.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class RewardEditorActionListener implements TextView.OnEditorActionListener {
    final ListSettingsAdapter adapter;
    RewardEditorActionListener(ListSettingsAdapter anAdapter ) {
        adapter = anAdapter;
    }
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
        	DebugLog.logError("IME_ACTION_DONE", "is pressed");
            InputMethodManager imm = (InputMethodManager)adapter.settings.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(adapter.settings.rewardInput.getWindowToken(), 0);
            adapter.settings.saveReward();
            handled = true;
        }
        return handled;
    }    
}

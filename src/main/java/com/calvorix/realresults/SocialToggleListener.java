/*
 * Sets isLocked to the checkbox's state after the click, once hideKeyboardAndTrim has run.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.CheckBox;

class SocialToggleListener implements View.OnClickListener {
    final EditProvider provider;
    SocialToggleListener(EditProvider outer) {
        provider=outer;
    }
    public void onClick(View v) {
        provider.hideKeyboardAndTrim();
        // This cast requires the listener to be set only on a CheckBox.
        CheckBox cb = (CheckBox) v;

        // if this checkbox is checked, then....
        if(cb.isChecked()) {
            provider.isLocked=true;

        } else {

            provider.isLocked=false;
        }
    }
}

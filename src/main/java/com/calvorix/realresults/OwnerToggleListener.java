/*
 * Keeps discountOn equal to the switch state and shows or hides the discount views to match.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.CompoundButton;

class OwnerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final EditProvider provider;
    OwnerToggleListener(EditProvider outer) {
        provider=outer;
    }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        provider.discountOn = isChecked;
        if(provider.discountOn) {
            provider.discountTitleView.setVisibility(View.VISIBLE);
            provider.discountMain.setVisibility(View.VISIBLE);
        }else {
            // Unchecking clears both discount fields before hiding them, so no old text remains
            // when they are shown again.
            provider.discountTitleField.setText("");
            provider.discountField.setText("");
            provider.discountTitleView.setVisibility(View.GONE);
            provider.discountMain.setVisibility(View.GONE);

        }
    }
}

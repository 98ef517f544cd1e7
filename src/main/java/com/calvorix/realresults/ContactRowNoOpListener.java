/*
 * Click listener for contact rows; its onClick does nothing, so tapping a row has no effect.
 */
package com.calvorix.realresults;

import android.view.View;

class ContactRowNoOpListener implements View.OnClickListener {
    final ContactAdapter owner;

    ContactRowNoOpListener(ContactAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Blank
    }
}

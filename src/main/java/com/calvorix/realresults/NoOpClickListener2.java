package com.calvorix.realresults;

import android.view.View;

/**
 * Click handler with an empty body, so a click changes no state.
 */
class NoOpClickListener2 implements View.OnClickListener {
    final ContactAdapter owner;

    NoOpClickListener2(ContactAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Blank
    }
}

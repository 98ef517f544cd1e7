package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Button handler with no action; the alert closes itself after the click.
 */
class EmptyClickListener2 implements android.content.DialogInterface.OnClickListener {
    final ValidateCodeTask holder;

    EmptyClickListener2(ValidateCodeTask task) {
        this.holder = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

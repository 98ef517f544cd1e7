/*
 * Dialog button handler holding a ValidateCodeTask. The click does nothing, so the dialog simply
 * closes.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ValidateCodeTryAgainListener implements android.content.DialogInterface.OnClickListener {
    final ValidateCodeTask holder;

    ValidateCodeTryAgainListener(ValidateCodeTask task) {
        this.holder = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}

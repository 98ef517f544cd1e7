/*
 * Positive-button handler for CreateListSaveTask's alerts; it does nothing, so the click only
 * closes the dialog through AlertDialog's default dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CreateListSaveErrorListener implements DialogInterface.OnClickListener {

    final CreateListSaveTask task;

    CreateListSaveErrorListener(CreateListSaveTask task) {

        this.task = task;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // do nothing

    }
}

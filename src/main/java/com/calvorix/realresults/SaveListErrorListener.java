/*
 * OK handler for a failed save. It does nothing, so the dialog closes and the list screen stays
 * open.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SaveListErrorListener implements DialogInterface.OnClickListener {
    final SaveListTask task;
    
    SaveListErrorListener(final SaveListTask task) {
	this.task = task;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}

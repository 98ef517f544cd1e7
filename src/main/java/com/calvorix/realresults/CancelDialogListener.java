/*
 * OK-button handler for SaveOrderTask's save-failure alert; pressing it only cancels that dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
		
		final SaveOrderTask task;
		
		CancelDialogListener(SaveOrderTask task) {
			this.task = task;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		
	}

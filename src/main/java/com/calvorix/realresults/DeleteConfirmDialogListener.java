/*
 * OK handler for the "Please enter DELETE" alert. Its click does nothing, so the button just
 * closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DeleteConfirmDialogListener  implements DialogInterface.OnClickListener{
	final DeleteConfirmListener confirmListener;
	DeleteConfirmDialogListener(DeleteConfirmListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
	    
	}
	
}

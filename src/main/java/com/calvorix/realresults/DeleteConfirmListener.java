/*
 * Click handler for DeleteList's confirm button. It hides the keyboard, then starts DeleteListTask
 * only when the confirm field, trimmed, reads exactly "DELETE"; otherwise it shows an alert asking
 * for that word.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.view.View;

class DeleteConfirmListener  implements View.OnClickListener{
	final DeleteList deleteList;
	DeleteConfirmListener(DeleteList deleteList)
	{
		this.deleteList = deleteList;
	}
	@Override
	public void onClick(View view)
    {
		DebugLog.logError("error", "click on confirm");
		
		deleteList.hideKeyboard();
		// The match is case-sensitive after trimming: " DELETE " passes, "delete" does not. The
		// length check adds nothing beyond what equals already requires.
		if(deleteList.confirmEdit.getEditableText().toString().trim().length() != 0 && 
				deleteList.confirmEdit.getEditableText().toString().trim().equals("DELETE")){
			new DeleteListTask(deleteList).execute( new String[] {});
			
		}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(deleteList);
			builder.setMessage("Please enter DELETE");
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new DeleteConfirmDialogListener(this));
			AlertDialog alert11 = builder.create();
			alert11.show();
		}
    }
}

/*
 * Back button handler for DeleteList. It hides the keyboard, returns RESULT_CANCELED with an empty
 * intent to the starting activity, and finishes the screen.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DeleteListBackListener implements View.OnClickListener
{
	final DeleteList deleteList;
    DeleteListBackListener(DeleteList deleteList)
    {
        this.deleteList = deleteList;
    }

    @Override
    public void onClick(View view)
    {
    	deleteList.hideKeyboard();
		
    	DebugLog.logError("error", "click on back");
    	
		Intent intent = new Intent();
		deleteList.setResult(Activity.RESULT_CANCELED, intent);
		deleteList.finish();
    }
}

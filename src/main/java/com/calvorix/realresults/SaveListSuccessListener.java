/*
 * OK handler after a successful save. It stores refresh "1" in MyPrefsFile, returns RESULT_OK with
 * the extra edited "1", and finishes the NewList screen.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class SaveListSuccessListener implements DialogInterface.OnClickListener {
    final SaveListTask task;
    
    SaveListSuccessListener(final SaveListTask task) {
	this.task = task;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

	final SharedPreferences settings = this.task.list.getSharedPreferences("MyPrefsFile", 0);
	final SharedPreferences.Editor editor = settings.edit();
	editor.putString("refresh", "1");
	// commit writes synchronously, so the flag is stored before the activity finishes.
	editor.commit();
	
	final Intent backPage = new Intent();
	backPage.putExtra("edited", "1");
	this.task.list.setResult(Activity.RESULT_OK, backPage);
	this.task.list.finish();
    }
}

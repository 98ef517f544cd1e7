/*
 * On any click of its view, ticks the CreateList image checkbox; a box that is already ticked
 * stays ticked and fires no change.
 */
package com.calvorix.realresults;

import android.view.View;

class CreateListCheckClickListener implements View.OnClickListener {
	
	final CreateList list;
	
	CreateListCheckClickListener(CreateList list) {
		
		this.list = list;
		
	}

	@Override
	public void onClick(View v) {
		
		list.imageCheck.setChecked(true);

		
	}
	
}

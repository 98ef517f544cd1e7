/*
 * On every change to the checkbox, checked or not, calls CreateList.applyAccountVisibility; the
 * new state is not passed along.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class PublicCheckListener implements CompoundButton.OnCheckedChangeListener {

	final CreateList list;

	PublicCheckListener(CreateList list) {

		this.list = list;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		list.applyAccountVisibility();

	}

}

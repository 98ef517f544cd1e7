/*
 * Opens the office picker for DiscountList. When offices are already loaded, it fills a
 * SectionAdapter with a header, one row per office display_name and a final "Cancel" row, then
 * shows the dialog. When none are loaded, it starts OfficeFetchTask instead.
 */
package com.calvorix.realresults;

import android.view.View;

class DiscountOfficeClickListener implements View.OnClickListener {
	final DiscountList discountList;
	DiscountOfficeClickListener(DiscountList discountList) {
		this.discountList = discountList;
	}
	@Override
	public void onClick(View view)
    {
		// An empty office list leads to a fetch, and the picker is not shown on this click.
		if(discountList.offices.size() >0 ){
			SectionAdapter adapter = new SectionAdapter(discountList);
			adapter.addSectionHeader("Select an Office", " ");
			for(int i =0; i< discountList.offices.size(); i++){
				
				adapter.addItem(discountList.offices.get(i).get("display_name"));
			}
			adapter.addItem("Cancel");
			discountList.officeDialogList.setAdapter(adapter);
			discountList.officeDialogList.setDivider(null);
			discountList.officeDialogList.setDividerHeight(0);
			discountList.officeDialog.show();
			} else {
				new OfficeFetchTask(discountList).execute(new String[] {});
			}
    }
}

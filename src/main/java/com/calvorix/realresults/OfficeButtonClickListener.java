/*
 * Handles taps on the office button. When offices are already loaded, it fills a new
 * SearchOfficeAdapter and shows the owner's section dialog. When none are loaded, it starts a
 * SearchOfficeFetchTask instead, which shows a progress dialog.
 */
package com.calvorix.realresults;

import android.view.View;

class OfficeButtonClickListener implements View.OnClickListener {

    final SearchActivity owner;

    OfficeButtonClickListener(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.officeList.size() > 0) {
            SearchOfficeAdapter sAdapter = new SearchOfficeAdapter(owner);
            // Row 0 is the header, then one row per office, and Cancel comes last.
            // SearchOfficeClickListener relies on this layout to map row p to officeList index p -
            // 1.
            sAdapter.addSection("Select an Office", " ");
            for (int o = 0; o < owner.officeList.size(); o++) {
                sAdapter.addItem(owner.officeList.get(o).get("display_name"));
            }
            sAdapter.addItem("Cancel");
            owner.itemList.setAdapter(sAdapter);
            owner.itemList.setDivider(null);
            owner.itemList.setDividerHeight(0);
            owner.sectionDialog.show();
        } else {
            SearchOfficeFetchTask task = new SearchOfficeFetchTask(owner);
            task.execute();
        }
    }
}

/*
 * Click handler for one item row of the office picker, bound to that row's adapter position and
 * its label. Choosing a different office updates owner.selectedOfficeIndex and stores the office's
 * ids in shared preferences when it has a user_id. It then relabels the office button, starts a
 * list sync and reruns any active search. Every click, Cancel included, ends by dismissing the
 * dialog.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

class SearchOfficeClickListener implements View.OnClickListener {

    final SearchOfficeAdapter adapter;
    final TextView label;
    final int position;

    SearchOfficeClickListener(SearchOfficeAdapter adapter, int position, TextView label) {
        this.adapter = adapter;
        this.position = position;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // Position 0 is the header and the last row is "Cancel"
        if (position > 0 && position < adapter.items.size() - 1) {
            // Row p maps to officeList index p - 1 because of the header. Picking the office that
            // is already selected only dismisses the dialog.
            if (adapter.owner.selectedOfficeIndex != (position - 1)) {
                adapter.owner.selectedOfficeIndex = position - 1;
                // An empty user_id skips the preference writes but still relabels the button and
                // runs the sync.
                if (((String) adapter.owner.officeList.get(adapter.owner.selectedOfficeIndex).get("user_id")).length() > 0) {
                    SharedPreferences settings = adapter.owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("agent_id", (String) adapter.owner.officeList.get(adapter.owner.selectedOfficeIndex).get("user_id"));
                    editor.putString("agent_office_id", (String) adapter.owner.officeList.get(adapter.owner.selectedOfficeIndex).get("office_id"));
                    editor.putString("agent_account_type", (String) adapter.owner.officeList.get(adapter.owner.selectedOfficeIndex).get("account_type"));
                    editor.putString("list_id", (String) adapter.owner.officeList.get(adapter.owner.selectedOfficeIndex).get("list_id"));
                    editor.putString("refresh", "1");
                    // commit writes synchronously, so the new agent_id, list_id and refresh flag
                    // are stored before the sync below starts.
                    editor.commit();
                }
                adapter.owner.officeButton.setText(label.getText().toString().trim());
                // The result of checkInternetWithAlert is passed straight to runListSyncTask.
                adapter.owner.runListSyncTask(adapter.owner.dataLoader.checkInternetWithAlert());
                if (adapter.owner.hasQuery) {
                    adapter.owner.performSearch();
                    adapter.owner.discountList.setAdapter(new SearchResultAdapter(adapter.owner));
                    adapter.owner.updateVisibility();
                    adapter.owner.scheduleDelayedInit();
                }
            }
        }
        adapter.owner.sectionDialog.dismiss();
    }
}

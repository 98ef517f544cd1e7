/*
 * Applies an office choice from the section list. A tap on a row inside the allowed range maps
 * that row to an office, saves the office's agent settings, relabels the office button and
 * restarts the discount load on a fresh adapter. The office dialog is dismissed after every tap,
 * whether or not the office changed.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

class SectionItemClickListener implements View.OnClickListener {
    final SectionAdapter adapter;
    final int position;
    final TextView textView;

    SectionItemClickListener(SectionAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    public void onClick(View v) {

            // Row 0 and the last row never select. Row n maps to office n-1, so tapping row 3
            // selects office 2. Re-tapping the current office only closes the dialog.
            if (position>0 && position<(adapter.items.size()-1) && adapter.discountList.selectedOfficeIndex != (position-1) ) {

                adapter.discountList.selectedOfficeIndex = position - 1;

                // Settings are saved only when the office has a non-empty user_id. commit writes
                // them synchronously, before the reload starts.
                if (adapter.discountList.offices.get(adapter.discountList.selectedOfficeIndex).get("user_id").length() > 0) {
                    SharedPreferences settings = adapter.discountList.getSharedPreferences("MyPrefsFile", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("agent_id", adapter.discountList.offices.get(adapter.discountList.selectedOfficeIndex).get("user_id"));
                    editor.putString("agent_office_id", adapter.discountList.offices.get(adapter.discountList.selectedOfficeIndex).get("office_id"));
                    editor.putString("agent_account_type", adapter.discountList.offices.get(adapter.discountList.selectedOfficeIndex).get("account_type"));
                    editor.putString("list_id", adapter.discountList.offices.get(adapter.discountList.selectedOfficeIndex).get("list_id"));
                    editor.putString("refresh", "1");
                    editor.commit();
                }

                adapter.discountList.officeButton.setText(textView.getText().toString().trim());

                // The discounts list is emptied and a new adapter is set before the load begins,
                // so the list does not show the previous office's rows.
                while (adapter.discountList.discounts.size() > 0) {
                    adapter.discountList.discounts.clear();
                }
                adapter.discountList.discountList.setAdapter(new DiscountCellAdapter(adapter.discountList));

                adapter.discountList.startDiscountLoad();

                adapter.discountList.discountList.setVisibility(View.VISIBLE);
            }

            adapter.discountList.officeDialog.dismiss();
    }
}

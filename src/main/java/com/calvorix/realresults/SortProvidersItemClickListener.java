/*
 * Toggles a category between expanded and collapsed when its row is tapped, by replacing its
 * dataItems entry with a copy whose show_providers is flipped. It then refilters, refreshes the
 * adapter and runs garbage collection. Taps on provider rows do nothing.
 */
package com.calvorix.realresults;

import android.view.View;

import java.util.HashMap;

class SortProvidersItemClickListener implements View.OnClickListener {
    final SortProvidersAdapter owner;
    final int position;

    SortProvidersItemClickListener(SortProvidersAdapter o, int p) { owner = o; position = p; }

    public void onClick(View v)
    {
        DebugLog.logError("click", "on index "+position);
        // position is the display position captured when the row was built, so it indexes
        // visibleItems.
        if (owner.providers.visibleItems.get(position).get("is_category").equalsIgnoreCase("1")) {
            String category_id = owner.providers.visibleItems.get(position).get("category_id");

            //get the data item index from dataSource
            int i = 0;
            // Looks up the entry by category_id in dataItems, matching the first entry of any kind
            // with that id; it does not check is_category.
            for (HashMap<String, String> item : owner.providers.dataItems) {
                String catId = item.get("category_id");
                if (catId.equalsIgnoreCase(category_id)) {
                    break;
                }
                i++;
            }

            DebugLog.logError("error", "category_id id " + category_id + " index in dataSource " + i);
            String show_providers = owner.providers.dataItems.get(i).get("show_providers");

            //now open or close the category
            HashMap<String, String> item = new HashMap<String, String>();
            // Any value other than "1", including an unexpected one, counts as collapsed and is
            // switched to "1".
            if (show_providers.equalsIgnoreCase("1")) {
                //it is expandable category, we now need to collapse it
                DebugLog.logError("error", "collapsable category id " + category_id);
                // Both branches build the same five-key map, differing only in show_providers;
                // keys beyond category_id, category_name and count are not carried over.
                item.put("category_id", owner.providers.dataItems.get(i).get("category_id"));
                item.put("category_name", owner.providers.dataItems.get(i).get("category_name"));
                item.put("count", owner.providers.dataItems.get(i).get("count"));
                item.put("show_providers", "0");
                item.put("is_category", "1");
            } else
            {
                //it is a collapse category as it show no provider, we now need to expand it
                DebugLog.logError("error", "expandable category id " + category_id);
                item.put("category_id", owner.providers.dataItems.get(i).get("category_id"));
                item.put("category_name", owner.providers.dataItems.get(i).get("category_name"));
                item.put("count", owner.providers.dataItems.get(i).get("count"));
                item.put("show_providers", "1");
                item.put("is_category", "1");
            }

            // The new map replaces the old entry at the same index, so the category keeps its
            // place and its count.
            owner.providers.dataItems.set(i, item);

            owner.providers.filterProviders();

            owner.providers.adapter.notifyDataSetChanged();
            owner.providers.tracker.runGarbageCollection();
        }
    }
}

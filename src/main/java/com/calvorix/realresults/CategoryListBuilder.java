/*
 * Rebuilds the owner's flat dataSource list from a JSON response that holds a "category" array and
 * a "provider" array. Each category becomes a header map with is_category "1", followed by maps
 * with is_category "0" for its providers. While owner.isBuilding is true, run returns without
 * doing anything; the flag stays set for the length of the rebuild. A JSONException stops the
 * rebuild but keeps the rows already added, and the sizes of three owner lists are logged
 * afterwards.
 */
package com.calvorix.realresults;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryListBuilder implements Runnable {

    /**
     * run writes owner.dataSource directly on whatever thread executes it.
     */
    final AgentDashboard owner;
    final String response;

    CategoryListBuilder(AgentDashboard owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    public void run() {
        if (!owner.isBuilding) {
            owner.isBuilding = true;
            while (owner.dataSource.size() > 0) {
                owner.dataSource.clear();
            }
            // Parsing JSON
            try {
                if (response != null && response.length() > 0) {
                    JSONObject JsonObj = new JSONObject(response);
                    JSONArray JsonArrayCategory = JsonObj.getJSONArray("category");
                    // post_counter is the index in the provider array where the current category's
                    // providers begin. For example, with counts "2" then "3", the first category
                    // reads providers 0–1 and the second reads providers 2–4.
                    int post_counter = 0;
                    DebugLog.logError("editCategoryIds", "" + owner.editCategoryIds);
                    for (int k = 0; k < JsonArrayCategory.length(); k++) {
                        JSONObject jObj = JsonArrayCategory.getJSONObject(k);

                        String id = jObj.getString("id");
                        String category_name = jObj.getString("category_name");
                        String count = jObj.getString("count");
                        String show_providers = "0";
                        // A category whose id is in editCategoryIds gets show_providers "1",
                        // so its expanded state carries over the rebuild.
                        if (owner.editCategoryIds.contains(id)) {
                            show_providers = "1";
                        }
                        HashMap<String, String> map;

                        {
                            map = new HashMap<String, String>();
                            // Header rows carry category_id, name, count and show_providers.
                            // Provider rows below reuse category_id, which ties each one back to
                            // its header.
                            map.put("is_category", "1");
                            map.put("category_id", id);
                            map.put("category_name", category_name);
                            map.put("count", count);
                            map.put("show_providers", show_providers);

                            owner.dataSource.add(map);
                        }
                        // Providers are listed in category order; "count" of them belong to this category
                        JSONArray arr2 = JsonObj.getJSONArray("provider");
                        // If the provider array is shorter than the sum of the counts,
                        // getJSONObject throws a JSONException, which ends the whole build.
                        for (int m = post_counter; m < Integer.parseInt(count)
                                + post_counter; m++) {
                            JSONObject jObj2 = arr2.getJSONObject(m);

                            String subcategory_id = jObj2
                                    .getString("subcategory_id");

                            // A provider inside the counted range whose subcategory_id differs
                            // from the category id (ignoring case) is skipped, but it still uses
                            // up its slot because post_counter advances by the full count.
                            if (subcategory_id.equalsIgnoreCase(id)) {
                                String providerId = jObj2.getString("id");
                                String name = jObj2.getString("name");
                                String list_name_on = jObj2
                                        .getString("list_name_on");
                                String company = jObj2.getString("company");
                                String subcategory = jObj2.getString("subcategory");
                                String ad = jObj2.getString("ad");

                                map = new HashMap<String, String>();
                                map.put("is_category", "0");
                                map.put("id", providerId);
                                map.put("name", name);
                                map.put("list_name_on", list_name_on);
                                map.put("company", company);
                                map.put("category_id", id);
                                map.put("subcategory", subcategory);
                                map.put("ad", ad);

                                owner.dataSource.add(map);
                            }
                        }
                        post_counter = post_counter + Integer.parseInt(count);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The catch sits inside this block, so isBuilding is reset after a JSONException as
            // well.
            owner.isBuilding = false;
            DebugLog.logError("visibleListOfItems", "count=" + owner.visibleItems.size());
            DebugLog.logError("showListOfItems", "count=" + owner.displayItems.size());
            DebugLog.logError("dataSource", "count=" + owner.dataSource.size());
        }
    }
}

/*
 * Handles a tap on one row of the provider list. For a category row it flips that category's
 * show_providers flag between "1" and "0" in the activity's categoryItems and keeps
 * selectedCategoryIds in step. It then rebuilds the shown list and installs a fresh
 * ProvidersAdapter. For a provider row it finds the provider's index in the provider array of
 * providerJson, stores it in retryCount and starts ProviderDetailTask, which reads that index.
 */
package com.calvorix.realresults;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryRowClickListener implements View.OnClickListener{
	
	 final ProvidersAdapter adapter;
	 final int position;

     CategoryRowClickListener(ProvidersAdapter adpt, int pos) {    	

    	adapter = adpt;
    	
    	position = pos;

	}
     
    @Override
	public void onClick(View arg0) {
    	
		DebugLog.logError("click", "on index " + position);
		
		// position indexes showItems, the flat list the adapter displays, and category rows carry
		// is_category "1".
		if (((String) ((HashMap) adapter.activity.showItems.get(position)).get("is_category")).equalsIgnoreCase("1")) {

			String selectCategoryId = (String) ((HashMap) adapter.activity.showItems.get(position)).get("category_id");

			// Linear search of categoryItems by category_id, compared ignoring case. The lookups
			// below rely on each shown category also being present in categoryItems.
			int index = 0;

			for (Object item :adapter.activity.categoryItems) {

				if (((String) ((HashMap) item).get("category_id")).equalsIgnoreCase(selectCategoryId)) {

					break;

				}

				index++;


			}

			DebugLog.logError("error", "category_id id " + selectCategoryId + " index in categoryListOfItems " + index );

			String showProvider = (String) ((HashMap) adapter.activity.categoryItems.get(index)).get("show_providers");

			// A new map replaces the old entry instead of editing it, and it holds only these four
			// keys.
			HashMap newItem = new HashMap();

			// Example: show_providers "1" (expanded) becomes "0" and the id leaves
			// selectedCategoryIds, while "0" becomes "1" and the id is added. The contains checks
			// stop the id from being added twice.
			if (showProvider.equalsIgnoreCase("1")) {

				DebugLog.logError("error", "collapsable category id " + selectCategoryId);

				if (adapter.activity.selectedCategoryIds.contains(selectCategoryId)) {

					adapter.activity.selectedCategoryIds.remove(selectCategoryId);

				}

				newItem.put("category_id", ((HashMap) adapter.activity.categoryItems.get(index)).get("category_id"));
				newItem.put("category_name", ((HashMap) adapter.activity.categoryItems.get(index)).get("category_name"));
				newItem.put("count", ((HashMap) adapter.activity.categoryItems.get(index)).get("count"));
				newItem.put("show_providers", "0");

			}
			else
			{
				DebugLog.logError("error", "expandable category id " + selectCategoryId);

				// if categoryid is not in editcategoryIds, add it to the set 

				if (!adapter.activity.selectedCategoryIds.contains(selectCategoryId)) { 

					DebugLog.logError("error", "editCategoryIds don't contain " + selectCategoryId);

					adapter.activity.selectedCategoryIds.add(selectCategoryId); 

				}

				newItem.put("category_id", ((HashMap) adapter.activity.categoryItems.get(index)).get("category_id"));
				newItem.put("category_name", ((HashMap) adapter.activity.categoryItems.get(index)).get("category_name"));
				newItem.put("count", ((HashMap) adapter.activity.categoryItems.get(index)).get("count"));
				newItem.put("show_providers", "1");


			}  


			// The flipped entry is stored before the list is rebuilt. A new adapter is then set so
			// the ListView draws every row again.
			adapter.activity.categoryItems.set(index, newItem);

			// If the rebuild throws JSONException, the trace is printed and the adapter is still
			// replaced.
			try {
				
				adapter.activity.buildProviderShowList();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			adapter.activity.providerList.setAdapter(new ProvidersAdapter(adapter.activity));

			adapter.activity.scheduleListLayout();

			adapter.activity.tracker.runGarbageCollection();    			                                     
		

			DebugLog.logError("editCategoryIds", "" + adapter.activity.selectedCategoryIds);
			
		}					
		else
		{
			
			// retryCount is used here as the tapped provider's index in the provider array. It is
			// reset to 0 and grows by one for each non-matching entry, so a match at array index 3
			// leaves it at 3. If no id matches, it ends equal to the array length and no task
			// starts.
			adapter.activity.retryCount = 0;

			try {				
				
				JSONObject object = new JSONObject(adapter.activity.providerJson);

				JSONArray providerArray = object.getJSONArray("provider");
				
				
				String providerId = (String) ((HashMap) adapter.activity.showItems.get(position)).get("id");

				for (int i = 0; i < providerArray.length(); i++) {
					
					JSONObject provider = providerArray.getJSONObject(i);
					
					if (providerId.equalsIgnoreCase(provider.getString("id"))) {
						
						DebugLog.logError("error", "find provider id " + providerId + " index " + adapter.activity.retryCount);

						// ProviderDetailTask reads activity.retryCount, so the index has to be set
						// before execute.
						new ProviderDetailTask(adapter.activity).execute(new String[0]);

						break;
						
					}
					
					adapter.activity.retryCount++;
					
				}
				
				
			} catch (JSONException e) {

				e.printStackTrace();

			}								

			
		}


    	
		
	}

}

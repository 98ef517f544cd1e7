/*
 * Parses the provider JSON already held in activity.providerJson and, when the network is up,
 * downloads each category's image with its id and timestamp. Afterwards it posts
 * SetProvidersAdapterRunnable to the UI thread to install the list adapter.
 */
package com.calvorix.realresults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProvidersCategoryRunnable
    implements Runnable
{

	final Providers activity;

    ProvidersCategoryRunnable(Providers providers)
    {
    	activity = providers;
    }

    public void run()
    {
        // Network availability is checked once before the loop; when it is false, the JSON is
        // still parsed but no images are fetched.
        Boolean boolean1 = activity.tracker.isNetworkAvailable();
        activity.getSharedPreferences("MyPrefsFile", 0);
        try
        {
        	if(activity.providerJson != null && activity.providerJson.length() > 0){
			    JSONObject jsonobject = new JSONObject(activity.providerJson);
				String s2 = jsonobject.getString("status");
				// The "status" value is a JSON string that is parsed again to get the inner
				// "status"; it is stored on the activity.
				JSONObject jsonobject1 = new JSONObject(s2);
				activity.status = jsonobject1.getString("status");
				if(!activity.status.equalsIgnoreCase("0") && activity.status.equalsIgnoreCase("1")){
		            JSONArray jsonarray = jsonobject.getJSONArray("category");
		            for(int i = 0; i < jsonarray.length(); i++)
		            {
		                JSONObject jsonobject2 = jsonarray.getJSONObject(i);
		                String s3 = jsonobject2.getString("id");
		                String s4 = jsonobject2.getString("category_image");
		                String s5 = jsonobject2.getString("timestamp");
		                if(boolean1.booleanValue())
		                    (new ImageDownloader()).downloadCategoryImage(activity.getApplicationContext(), s5, s3, s4);
		            }
				}
			}
        }
        catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set in every case, including an empty providerJson or a JSONException.
		activity.runOnUiThread(new SetProvidersAdapterRunnable(this));
    }
}

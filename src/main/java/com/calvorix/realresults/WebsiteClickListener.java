/*
 * Opens the dashboard's listing URL with ACTION_VIEW for a result, using request code 17.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener {
	final ProviderListAdapter adapter;
	WebsiteClickListener(final ProviderListAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View view) 
	{
		if (!adapter.dashboard.listingUrl.startsWith("http://") && !adapter.dashboard.listingUrl.startsWith("https://"))
        {
			adapter.dashboard.listingUrl = "http://" + adapter.dashboard.listingUrl;
        }
		
		Intent intent=new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(adapter.dashboard.listingUrl));
	    
	    adapter.dashboard.startActivityForResult(intent,17);
	    
		
	}
}

/*
 * Sizes the dashboard header after its text has been laid out. It picks a base height in dp from
 * the stored account type and the dashboard's visibility flags, then adds 20dp for each wrapped
 * line of the three header texts. The total is converted to pixels, stored in the dashboard's
 * headerHeight, and applied to both the header view and its background image. The adapter posts
 * this 500 ms after binding, so the TextViews have their line counts by then.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

class ProviderCellResizer implements Runnable {
	final ProviderListAdapter adapter;
	final SharedPreferences preferences;
	final ProviderViewHolder holder;
	ProviderCellResizer(final ProviderListAdapter adapter, final SharedPreferences preferences, final ProviderViewHolder holder) {
		this.adapter = adapter;
		this.preferences = preferences;
		this.holder = holder;
	}
	public void run() {

    	// header height in dp, grown by 20dp for every extra text line
    	int headerBuffer=200;
    	
    	String accountType=preferences.getString("agent_account_type","");
        
        // Account types 7, 10 and 11 get the compact 150dp base. Otherwise the base is 210dp for a
        // business list or 200dp for other lists, and it becomes 260dp in both cases when refer,
        // calculator or listing is shown.
        if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11"))
        {
        	headerBuffer=150;
        }
        else
        {
        	if (adapter.dashboard.businessList.equalsIgnoreCase("1"))
	    	{
        		headerBuffer=210;
        		
        		if (adapter.dashboard.showRefer.equalsIgnoreCase("1") || adapter.dashboard.showCalculator.equalsIgnoreCase("1") || adapter.dashboard.showListing.equalsIgnoreCase("1"))
            	{
            		headerBuffer=260;
            	}
	    	}
        	else
        	{
        		headerBuffer=200;
        		
	    		if (adapter.dashboard.showRefer.equalsIgnoreCase("1") || adapter.dashboard.showCalculator.equalsIgnoreCase("1") || adapter.dashboard.showListing.equalsIgnoreCase("1"))
            	{
            		headerBuffer=260;
            	}
        	}
        	
        }
        

    	int listNameLines=holder.listNameText.getLineCount();
    	
    	int fullNameLines=holder.fullNameText.getLineCount();
    	
    	int companyTextLines=holder.companyText.getLineCount();
    	
    	// Only lines beyond the first add height. For example, a 200dp base with the list name on
    	// 2 lines and the company on 3 gives 200 + 20 + 40 = 260dp.
    	if (listNameLines>1)
    	{
    		headerBuffer=headerBuffer+(20*(listNameLines-1));
    	}
    	
    	if (fullNameLines>1)
    	{
    		headerBuffer=headerBuffer+(20*(fullNameLines-1));
    	}
    	
    	if (companyTextLines>1)
    	{
    		headerBuffer=headerBuffer+(20*(companyTextLines-1));
    	}
    	
    	// Converts dp to pixels with the screen density, so a 260dp header is 520 pixels at a
    	// density of 2.
    	adapter.dashboard.headerHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerBuffer,adapter.dashboard.getResources().getDisplayMetrics());
    	
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, adapter.dashboard.headerHeight);
		holder.businessView.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, adapter.dashboard.headerHeight);
		holder.backgroundImage.setLayoutParams(params2);
		

	}
}

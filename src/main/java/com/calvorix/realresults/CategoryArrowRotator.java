/*
 * Turns the arrow image of an expanded category row to -90 degrees when run. ProvidersAdapter
 * posts it 50 ms after building that row.
 */
package com.calvorix.realresults;

import android.widget.ImageView;

class CategoryArrowRotator implements Runnable{
	
	final ProvidersAdapter adapter;
	final String categoryName;
	final ImageView arrowView;

	
	CategoryArrowRotator(ProvidersAdapter adpt, String cateName, ImageView arrowImage) {    	

    	adapter = adpt;
    	
    	categoryName = cateName;    	
    	arrowView = arrowImage;
    	

	}

	@Override
	public void run() {
		
		DebugLog.logError("error", "rotate for category " + categoryName);
		
		// Sets an absolute angle, so running it more than once leaves the arrow in the same place.
		arrowView.setRotation(-90f);
		
	}

}

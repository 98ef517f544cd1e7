/*
 * Delayed task posted by the adapter for categories whose providers are shown. It logs the
 * category name and turns that row's arrow image to -90 degrees.
 */
package com.calvorix.realresults;

class ArrowRotator implements Runnable {
	final ProviderListAdapter adapter;
	final String categoryName;
	final ProviderViewHolder holder;
	ArrowRotator(final ProviderListAdapter adapter, final String categoryName, final ProviderViewHolder holder) {
		this.adapter = adapter;
		this.categoryName = categoryName;
		this.holder = holder;
	}
	public void run() {
		
		DebugLog.logError("error", "rotate for category "+categoryName);
		
		holder.arrowImage.setRotation(-90f);
		
	}
}

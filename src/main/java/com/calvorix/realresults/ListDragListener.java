/*
 * Reorders the agent dashboard's list when a row is dragged, keeping dashboard.dataSource, the
 * full row list, in step with what is shown. List position 0 is never handled; any other position
 * p maps to displayItems index p - 1. In dataSource each category row is followed directly by its
 * provider rows, as many as its "count" value, and category moves rely on that layout. A drag
 * start on an expanded category collapses it. A drop builds a new dataSource list, calls
 * rebuildVisibleItems and refreshListView, and starts SaveOrderTask when the connectivity check
 * passes.
 */
package com.calvorix.realresults;

import com.norlator.DragListView.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ListDragListener implements DragListView.DragListListener {

	final AgentDashboard dashboard;

	ListDragListener(AgentDashboard dashboard) {
		this.dashboard = dashboard;
	}
	
	/**
	 * Position updates during a drag need no handling; list changes happen only on start and on
	 * drop.
	 */
	@Override
	public void onItemDragging(int itemPosition, float x, float y) { 
	}

	@Override
	public void onItemDragStarted(int position) {
		DebugLog.logError("onItemDragStarted","position=" + position);
		// Drag-start work happens only when dragging is enabled and agentStatus is "1"; position 0
		// is skipped because it maps to no displayItems index.
		if(this.dashboard.dragEnabled && this.dashboard.agentStatus.equalsIgnoreCase("1")) {
			if(position == 0) {
				return;
			}

			// Only category rows are handled here; a provider row starts its drag with nothing
			// changed.
			if(((String)((HashMap<String, String>) this.dashboard.displayItems.get(position -1)).get("is_category")).equalsIgnoreCase("1")) {
				String category_id = (String)((HashMap<String, String>) this.dashboard.displayItems.get(position -1)).get("category_id");
				int i = 0;  

				// Stops at the first row whose category_id matches, which is the category row
				// itself because it precedes its providers; with no match i ends equal to
				// dataSource.size().
				for (Iterator<HashMap<String, String>> it = this.dashboard.dataSource.iterator(); it.hasNext(); i++) {
					HashMap<String, String> ele = it.next();
					if(((String)ele.get("category_id")).equalsIgnoreCase(category_id)) {
						break;
					}
				}

				DebugLog.logError("error", "category_id id " + category_id + " index in dataSource " + i);


				// collapse the category before it is dragged
				if(((String)((HashMap)this.dashboard.dataSource.get(i)).get("show_providers")).equalsIgnoreCase("1")) {
					// An expanded category (show_providers "1") is replaced by a new map with the
					// same id, name and count and show_providers "0".
					HashMap<String, String> ele = new HashMap<String, String>();
					ele.put("is_category", "1");
					ele.put("category_id", (String)((HashMap)this.dashboard.dataSource.get(i)).get("category_id"));
					ele.put("category_name", (String)((HashMap)this.dashboard.dataSource.get(i)).get("category_name"));
					ele.put("count", (String)((HashMap)this.dashboard.dataSource.get(i)).get("count"));
					ele.put("show_providers", "0");
					this.dashboard.dataSource.set(i, ele);

					// The visible rows are rebuilt before the list view is refreshed, so the view
					// shows the collapsed category.
					this.dashboard.rebuildVisibleItems();
					this.dashboard.refreshListView();
					this.dashboard.tracker.runGarbageCollection();
				} 
			} 
		}
	}

	@Override
	public void onItemDragEnded(int fromPosition, int toPosition) {
		DebugLog.logError("onItemDragEnded","fromPosition=" + fromPosition + ", toPosition=" + toPosition);
		// A drop is handled only when the row moved and neither end is position 0; rows of
		// different kinds (one category, one provider) are not moved, though the list is still
		// refreshed.
		if(fromPosition != toPosition && fromPosition != 0 && toPosition != 0) {
			String dropping_item_is_category = (String)((HashMap<String, String>) this.dashboard.displayItems.get(fromPosition -1)).get("is_category");
			// both items must be of the same kind (category or provider)
			if(dropping_item_is_category.equalsIgnoreCase((String)((HashMap<String, String>) this.dashboard.displayItems.get(toPosition -1)).get("is_category"))) {

				// Any is_category value other than "0" on the dragged row takes the category
				// branch.
				if(!dropping_item_is_category.equalsIgnoreCase("0")) {
					// move the category item in the dataSource
					// loop in dataSource
					DebugLog.logError("move category", "true");
					DebugLog.logError("before move dataSource size", "" + this.dashboard.dataSource.size());
					String sourceCategoryId = (String)((HashMap<String, String>) this.dashboard.displayItems.get(fromPosition -1)).get("category_id");
					String destCategoryId = (String)((HashMap<String, String>) this.dashboard.displayItems.get(toPosition -1)).get("category_id");
					// Counts are parsed from the displayed rows and must equal the number of
					// provider rows after each category in dataSource, since they size the blocks
					// copied below.
					int sourceCategoryCount = Integer.parseInt((String)(((HashMap<String, String>)(this.dashboard.displayItems.get(fromPosition -1))).get("count")));
					int destinationCategoryCount = Integer.parseInt((String)(((HashMap<String, String>)(this.dashboard.displayItems.get(toPosition -1))).get("count")));

					int sourceIndex = 0; 
					// Both searches match only category rows by category_id and leave the index at
					// the first match.
					for (Iterator<HashMap<String, String>> it = this.dashboard.dataSource.iterator(); it.hasNext(); sourceIndex++) {
						HashMap<String, String> ele = it.next();
						if(((String)ele.get("is_category")).equalsIgnoreCase("1") && ((String)ele.get("category_id")).equalsIgnoreCase(sourceCategoryId)) {
							break;
						}
					}
					int destinationIndex = 0;
					for (Iterator<HashMap<String, String>> it = this.dashboard.dataSource.iterator(); it.hasNext(); destinationIndex++) {
						HashMap<String, String> ele = it.next();
						if(((String)ele.get("is_category")).equalsIgnoreCase("1") && ((String)ele.get("category_id")).equalsIgnoreCase(destCategoryId)) {
							break;
						}
					}
					DebugLog.logError("onItemDrop","sourceIndex=" + sourceIndex + ", sourceCount=" + sourceCategoryCount + ", destinationIndex=" + destinationIndex + ", destinationCount=" + destinationCategoryCount);
					ArrayList<HashMap<String, String>> newdataSource =  new ArrayList<HashMap<String, String>>();
					for(int m = 0; m < (sourceIndex > destinationIndex ? destinationIndex : sourceIndex); m++) {
						DebugLog.logError("onItemDrop","keep data at index " + m);
						newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
					}
					// Moving up: the source block (category plus count providers) is copied, then
					// every row from the destination category up to the source. Example: rows
					// A,a1,B,b1,b2,C with counts 1,2,0; dropping C (index 5) on A (index 0) gives
					// C,A,a1,B,b1,b2.
					if(sourceIndex > destinationIndex) {
						// push the sources backward
						DebugLog.logError("onItemDrop","move data backward ");
						int m = sourceIndex;
						for(; m < sourceIndex + sourceCategoryCount+1; m++) {
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","keep data at index " + m + " backward to becom data at index " + (newdataSource.size()-1));
						}
						for(m = destinationIndex; m < sourceIndex; m++) {
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","move data at index " + m + " forward to become data at index " + (newdataSource.size()-1));
						}
					}
					else {
						// push the sources forward
						DebugLog.logError("onItemDrop","move data forward ");
						// Moving down: rows after the source block through the end of the
						// destination block come first, then the source block. With the same rows,
						// dropping A (index 0, count 1) on B (index 2, count 2) copies indices
						// 2..4 then 0..1, giving B,b1,b2,A,a1 before C.
						for(int m = sourceIndex + sourceCategoryCount +1; m < destinationIndex + destinationCategoryCount +1; m++) {
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","keep data at index " + m + ", but the index becom " + (newdataSource.size()-1));
						}
						for(int m= sourceIndex; m < sourceIndex + sourceCategoryCount + 1; m++) {
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","move data at index " + m + " forward to becom data at index " + (newdataSource.size()-1));
						}

					}
					// The remaining rows start after whichever block ends later: the source block
					// when moving up, the destination block when moving down.
					for(int m = Math.max(sourceIndex + sourceCategoryCount + 1, destinationIndex + destinationCategoryCount + 1); m < this.dashboard.dataSource.size(); m++) {
						newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
						DebugLog.logError("onItemDrop","keep data at index " + m);
					}
					DebugLog.logError("after move newdataSource size", "" + newdataSource.size());	
					// rebuildVisibleItems is called after this swap so it sees the new order.
					this.dashboard.dataSource = newdataSource;
					newdataSource = new ArrayList<HashMap<String, String>>();

					this.dashboard.rebuildVisibleItems();
					DebugLog.logError("after move dataSource size", "" + this.dashboard.dataSource.size());	
					if(this.dashboard.tracker.checkInternetWithAlert()) {
						// The new order is sent to the server only when a connection is available.
						new SaveOrderTask(this.dashboard).execute(new String[0]);
					}
				}
				else {
					// check whether the category is the same
					if(((String)((HashMap<String, String>)(this.dashboard.displayItems.get(fromPosition -1))).get("category_id")).equalsIgnoreCase((String)((HashMap<String, String>)(this.dashboard.displayItems.get(toPosition -1))).get("category_id"))) {
						// in same category

						// move providers in the same category
						DebugLog.logError("onItemDrop","move provider");
						// Providers move only within their own category; when the two rows have
						// different category_id values the drop only refreshes the list.
						DebugLog.logError("before move dataSource size", "" + this.dashboard.dataSource.size());	
						String sourceProviderId = (String)((HashMap<String, String>) this.dashboard.displayItems.get(fromPosition -1)).get("id");
						String destProviderId = (String)((HashMap<String, String>) this.dashboard.displayItems.get(toPosition -1)).get("id");

						int sourceIndex = 0; 
						for (Iterator<HashMap<String, String>> it = this.dashboard.dataSource.iterator(); it.hasNext(); sourceIndex++) {
							HashMap<String, String> ele = it.next();
							if(((String)ele.get("is_category")).equalsIgnoreCase("0") && ((String)ele.get("id")).equalsIgnoreCase(sourceProviderId)) {
								break;
							}
						}
						int destinationIndex = 0;
						for (Iterator<HashMap<String, String>> it = this.dashboard.dataSource.iterator(); it.hasNext(); destinationIndex++) {
							HashMap<String, String> ele = it.next();
							if(((String)ele.get("is_category")).equalsIgnoreCase("0") && ((String)ele.get("id")).equalsIgnoreCase(destProviderId)) {
								break;
							}
						}
						DebugLog.logError("onItemDrop","sourceIndex=" + sourceIndex + ", destinationIndex=" + destinationIndex);
						ArrayList<HashMap<String, String>> newdataSource =  new ArrayList<HashMap<String, String>>();
						for(int m = 0; m < (sourceIndex > destinationIndex ? destinationIndex : sourceIndex); m++) {
							DebugLog.logError("onItemDrop","keep data at index " + m);
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
						}
						// Moving up one row: the source row is placed just before the destination
						// and the rows from destination to source shift down by one. Example:
						// A,a1,B,b1,b2,C; dropping b2 (index 4) on b1 (index 3) gives
						// A,a1,B,b2,b1,C.
						if(sourceIndex > destinationIndex) {
							// push the sources backward
							DebugLog.logError("onItemDrop","move data backward ");
							int m = sourceIndex;
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","move data at index " + m + " backward to become data at index " + (newdataSource.size()-1));
							for(m = destinationIndex; m < sourceIndex; m++) {
								newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
								DebugLog.logError("onItemDrop","move data at index " + m + " forward to become data at index " + (newdataSource.size()-1));
							}
						}
						else {
							// push the sources forward
							DebugLog.logError("onItemDrop","move data forward ");
							// Moving down: rows after the source through the destination come
							// first, then the source row, so the source lands just after the
							// destination.
							for(int m = sourceIndex +1 ; m < destinationIndex +1; m++) {
								newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
								DebugLog.logError("onItemDrop","keep data at index " + m + ", but the index becom " + (newdataSource.size()-1));
							}
							int m = sourceIndex;
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","move data at index " + m + " forward to become data at index " + (newdataSource.size()-1));
							
						}
						// The tail starts one past the later of the two indices, so every row is
						// copied exactly once.
						for(int m = (sourceIndex > destinationIndex ? sourceIndex + 1 : destinationIndex + 1); m < this.dashboard.dataSource.size(); m++) {
							newdataSource.add((HashMap<String, String>)this.dashboard.dataSource.get(m));
							DebugLog.logError("onItemDrop","keep data at index " + m);
						}
						DebugLog.logError("after move newdataSource size", "" + newdataSource.size());	
						this.dashboard.dataSource = newdataSource;
						newdataSource = new ArrayList<HashMap<String, String>>();

						this.dashboard.rebuildVisibleItems();
						DebugLog.logError("after move dataSource size", "" + this.dashboard.dataSource.size());	
						// The local reorder stands even when no connection is available and
						// nothing is sent.
						if(this.dashboard.tracker.checkInternetWithAlert()) {
							new SaveOrderTask(this.dashboard).execute(new String[0]);
						}
					}
				}
			} 
			// Runs for every drop that passed the position check, including drops that moved
			// nothing.
			this.dashboard.refreshListView();
		}     
	}



}

/*
 * List adapter that shows notification.messages as swipeable rows. Each row is a SlideView
 * wrapping the list_item layout, with a NotificationViewHolder cached in its tag. getView binds
 * the title and message text, stores the row's slide view on its NotificationItem and resets it.
 * It also routes slide events and taps on the holder area back to the Notification activity.
 */
package com.calvorix.realresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvorix.ConnectU.R;
import com.norlator.slideview.SlideView;

class NotificationAdapter extends BaseAdapter {
    final Notification notification;
    
    
    private LayoutInflater inflater;
    
    NotificationAdapter(final Notification notification) {
	this.notification = notification;
	
	// Taken once from the activity and reused for every new row.
	this.inflater = this.notification.getLayoutInflater();
    }
    
    @Override
    public int getCount() {
	return this.notification.messages.size();
    }
    
    @Override
    public Object getItem(final int position) {
	return this.notification.messages.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
	// Row ids are positions, so an id changes when earlier messages are removed.
	return position;
    }
    
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
	NotificationViewHolder holder;
	
	final NotificationItem item = (NotificationItem) this.notification.messages
		.get(position);
	
	// slider view
	SlideView slideView = (SlideView) view;
	
	if (slideView == null) {
	    // A new row is built only when no view is passed in for reuse. A recycled row reuses the
	    // holder stored in its tag.
	    final View itemView = this.inflater.inflate(R.layout.list_item, null);
	    slideView = new SlideView(this.notification);
	    slideView.setContentView(itemView);
	    
	    holder = new NotificationViewHolder(slideView);
	    slideView.setOnSlideListener(this.notification);
	    
	    slideView.setTag(holder);
	} else {
	    holder = (NotificationViewHolder) slideView.getTag();
	}
	
	// The same slide view may have shown another message before, so it is reassigned to this item
	// and reset on every bind.
	item.slideView = slideView;
	item.slideView.reset();
	
	holder.title.setText(item.title);
	holder.message.setText(item.message);
	holder.holder.setOnClickListener(this.notification);
	
	return slideView;
    }
    
    
    
}

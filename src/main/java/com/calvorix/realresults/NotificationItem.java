/*
 * Data for one notification row. It also holds the slide view currently showing it, which the
 * adapter sets.
 */
package com.calvorix.realresults;

import com.norlator.slideview.SlideView;

/**
 * Fields are public and filled in from outside. Only the owner is set at construction.
 */
public class NotificationItem {
	    public String title,message,date,id;
	    public SlideView slideView;
	    final Notification owner;
	    
	    public NotificationItem(final Notification owner) {
		this.owner = owner;
	    }
	    
	}

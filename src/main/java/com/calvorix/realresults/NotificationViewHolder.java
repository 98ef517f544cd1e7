/*
 * Looks up a row's icon, title, message and holder views once, when the row is created. Binding a
 * recycled row then needs no more findViewById calls.
 */
package com.calvorix.realresults;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class NotificationViewHolder {
	public ImageView icon;
	public TextView title,message;
	public ViewGroup holder;

	NotificationViewHolder(final View view) {
		this.icon = (ImageView) view.findViewById(R.id.icon);
		// The tint is applied once here with SRC_ATOP, so recycled rows keep it without repeating
		// the call.
		this.icon.setColorFilter(Color.parseColor("#b0b0b0"), PorterDuff.Mode.SRC_ATOP);
		this.title = (TextView) view.findViewById(R.id.title);
		this.message = (TextView) view.findViewById(R.id.msg);
		this.holder = (ViewGroup) view.findViewById(R.id.holder);
	}
}

/*
 * Runs on the UI thread once the vendor data has loaded. It fills the profile fields, shows a
 * round grey badge with the initials of the full name, and then loads the real profile image.
 */
package com.calvorix.realresults;

import android.graphics.Color;

class VendorPhotoRunnable implements Runnable {
	final VendorInfoTask this_task;
	VendorPhotoRunnable(VendorInfoTask vendorinfotask) {
        this_task = vendorinfotask;
    }
	
	public void run() {
		this_task.profile.populateFields();

		String fullname       =  this_task.profile.fullName;
		String initials       =  (new InitialsHelper()).getInitials(fullname);
		TextDrawable drawable = TextDrawable.builder().buildRound(initials, Color.parseColor("#ADADAD") );
		this_task.profile.profileImage.setImageDrawable(drawable);
		this_task.profile.loadProfileImage();

    }
}

/*
 * Records one share event. When the network is available, it sends the event through
 * Analytics.sendRecordShareActivities. A null or empty reply, or no network, saves the event to
 * LocalDatabase instead. shareTag goes only to the network call; the local save takes the other
 * seven fields.
 */
package com.calvorix.realresults;

class ShareActivityTask implements Runnable {
	
	final String shareId;
	final String shareTitle;
	final String shareUrl;
	final String shareDescription;
	final String sharePlatform;
	final String shareMessage;
	final String shareImage;
	final String shareTag;
	
	final Analytics owner;
	
	ShareActivityTask(Analytics owner, String shareId, String shareTitle, String shareUrl, String shareDescription, String sharePlatform, String shareMessage, String shareImage, final String shareTag) {
		
		this.owner = owner;
		this.shareId = shareId;
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;
		this.shareDescription = shareDescription;
		this.sharePlatform = sharePlatform;
		this.shareMessage = shareMessage;
		this.shareImage = shareImage;
		this.shareTag = shareTag;
		
		
	}

	@Override
	public void run() {
		
		String success = "";

		if(owner.isNetworkAvailable()) {
			success = owner.sendRecordShareActivities(shareId, shareTitle, shareUrl, shareDescription, sharePlatform, shareMessage, shareImage, shareTag);

			DebugLog.logError("send share activity: ", "send user share activity success=" + success);
			
			// Any non-empty reply counts as sent, whatever its content; only null or "" leads to
			// the local save.
			if (success != null && success.length() > 0) {
				DebugLog.logError("send share activity: ", "success is not empty");
			} else {
				DebugLog.logError("send share activity: ", "success is empty");
				//save activity to database if send fails

				LocalDatabase db = LocalDatabase.getInstance();
				// The save result is only logged; a failed insert is not retried.
				boolean retval = db.saveUserShareActivity(shareId, shareTitle, shareUrl, shareDescription, sharePlatform, shareMessage, shareImage);
				DebugLog.logError("db message: ", "insert user share activity success=" + retval);
				
				db.init(owner.activity);
			}
		} else {
			//save activity to database if no network is available
			LocalDatabase db = LocalDatabase.getInstance();
			boolean retval = db.saveUserShareActivity(shareId, shareTitle, shareUrl, shareDescription, sharePlatform, shareMessage, shareImage);
			DebugLog.logError("db message: ", "insert user share activity success=" + retval);

			db.init(owner.activity);
			
		}


		
	}

}

/*
 * Runs off the UI thread, creating one ImageDownloader for each member row from its user id,
 * picture hash and profile URL. It then asks for garbage collection and posts SetAdapterRunnable
 * so the list is rebuilt.
 */
package com.calvorix.realresults;

import java.util.HashMap;

class CacheMemberPicturesRunnable implements Runnable
{
	final ListMembers listMembers;

	CacheMemberPicturesRunnable(ListMembers listMembers)
	{
		this.listMembers = listMembers;
	}

	@Override
	public void run()
	{
		// load all images, it will be cached
		for (int i = 0; i < listMembers.members.size(); i++)
		{ // Load item pictures and update screen
			String userId = (String) ((HashMap) listMembers.members.get(i)).get("user_id");
			String picturemd5 = (String) ((HashMap) listMembers.members.get(i)).get("picturemd5");
			String pictureUrl = (String) ((HashMap) listMembers.members.get(i)).get("profileurl");
			new ImageDownloader(listMembers.getApplicationContext(), picturemd5, pictureUrl, userId);
		}
		listMembers.screenController.runGarbageCollection();
		// Adapter changes must happen on the UI thread, which is why this goes through
		// runOnUiThread.
		listMembers.runOnUiThread(new SetAdapterRunnable(this));

	}
}

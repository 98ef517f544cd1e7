/*
 * Runs on the UI thread to give the members list a fresh MemberListAdapter, so the rows are
 * redrawn after the pictures are fetched.
 */
package com.calvorix.realresults;

class SetAdapterRunnable implements Runnable
{
	final CacheMemberPicturesRunnable parent;

	SetAdapterRunnable(CacheMemberPicturesRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.listMembers.membersList.setAdapter(new MemberListAdapter(parent.listMembers));
	}
}

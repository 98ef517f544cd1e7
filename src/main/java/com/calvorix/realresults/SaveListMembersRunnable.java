package com.calvorix.realresults;

class SaveListMembersRunnable implements Runnable
{
	final FetchListMembersTask task;

	SaveListMembersRunnable(FetchListMembersTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// Runs on a worker thread: it saves the raw reply for this vendor and list, then passes
		// the screen to init.
		LocalDatabase databaseManagerRef = LocalDatabase.getInstance();
		DebugLog.logError("db message: ", "update local list members success="
				+ databaseManagerRef.saveListMembers(task.response, task.listMembers.vendorId,
						task.listMembers.listId));
		databaseManagerRef.init(task.listMembers);
	}
}

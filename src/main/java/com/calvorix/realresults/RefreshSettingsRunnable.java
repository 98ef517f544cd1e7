package com.calvorix.realresults;

class RefreshSettingsRunnable implements Runnable
{
	final ListSettings settings;

	RefreshSettingsRunnable(ListSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void run()
	{
		// Wraps tracker.refreshUserStatus() so it can be posted to a handler or thread.
		settings.tracker.refreshUserStatus();
	}
}

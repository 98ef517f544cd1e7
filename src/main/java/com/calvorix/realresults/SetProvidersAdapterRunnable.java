/*
 * Installs a new ProvidersAdapter on the Providers list. ProvidersCategoryRunnable posts it to the
 * UI thread after parsing, whether or not the parse succeeded.
 */
package com.calvorix.realresults;

class SetProvidersAdapterRunnable
    implements Runnable
{

    final ProvidersCategoryRunnable task;

    SetProvidersAdapterRunnable(ProvidersCategoryRunnable providerscategoryrunnable)
    {
    	task = providerscategoryrunnable;
    }

    public void run()
    {
        task.activity.providerList.setAdapter(new ProvidersAdapter(task.activity));
    }
}

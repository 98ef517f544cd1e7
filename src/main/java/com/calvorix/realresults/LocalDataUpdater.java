/*
 * Saves the downloaded agent JSON into LocalDatabase off the UI thread, logs whether the save
 * worked, then calls the database's init with the AgentList activity.
 */
package com.calvorix.realresults;

class LocalDataUpdater implements Runnable {
			
			final AgentListLoadTask task;
			
			LocalDataUpdater(AgentListLoadTask task) {
				this.task = task;
			}

			@Override
			public void run() {
				LocalDatabase dbHandler = LocalDatabase.getInstance();
				boolean success = dbHandler.saveOfficeAgents(task.agentList.responseJson);
				DebugLog.logError("db message: ", "update local agent data success=" + success);	 
				dbHandler.init(task.agentList);
			}
			
		}

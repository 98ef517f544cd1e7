/*
 * Runnable that starts the owner's list load by calling loadList with "0".
 */
package com.calvorix.realresults;

class InitialLoadRunnable implements Runnable {
		
		final AddListLoader owner;
		
		InitialLoadRunnable(AddListLoader owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.addList.loadList("0");
		}
		
	}

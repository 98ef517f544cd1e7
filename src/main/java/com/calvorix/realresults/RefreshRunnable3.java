package com.calvorix.realresults;

class RefreshRunnable3 implements Runnable {
  final ScreenController host;

  RefreshRunnable3(ScreenController paramScreenController) {
    this.host = paramScreenController;
  }

  /**
   * Data is reloaded before the views update, so they show the new values.
   */
  public void run() {
    this.host.activity.loadData();
    this.host.activity.updateViews();
  }
}

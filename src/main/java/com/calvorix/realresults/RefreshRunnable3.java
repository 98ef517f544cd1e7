package com.calvorix.realresults;

class RefreshRunnable3 implements Runnable {
  final PageHost host;

  RefreshRunnable3(PageHost paramScreenController) {
    this.host = paramScreenController;
  }

  /**
   * Builds the dashboard from the agent details PageHost has just loaded.
   */
  public void run() {
    this.host.dashboard.updateUi();
  }
}

package com.calvorix.realresults;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;

/**
 * Value-touch listener for both stat charts; a touched point is only logged.
 */
class ChartSelectionListener implements LineChartOnValueSelectListener {
    final ViewStat viewStat;

    ChartSelectionListener(final ViewStat viewStat) {
	this.viewStat = viewStat;
    }

    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
	DebugLog.logError("chart value", "" + value);
    }

    @Override
    public void onValueDeselected() {
    }
}

// Stand-in for the AChartEngine chart library's XYMultipleSeriesDataset (not served): the series of a chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	/**
	 * One titled line: point i is (x[i], y[i]).
	 */
	public static class Series {
		public final String title;
		public final double[] x, y;

		Series(String title, double[] x, double[] y) {
			this.title = title;
			this.x = x;
			this.y = y;
		}
	}

	private final List<Series> series = new ArrayList<Series>();

	/**
	 * Takes raw arrays, where AChartEngine's addSeries takes an XYSeries object instead.
	 */
	public void addSeries(String title, double[] x, double[] y) {
		series.add(new Series(title, x, y));
	}

	public int getSeriesCount() {
		return series.size();
	}

	public Series getSeriesAt(int i) {
		return series.get(i);
	}
}

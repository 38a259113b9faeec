/*
 * Gives subclasses the steps to build a line chart. A renderer holds the colours, and
 * setChartSettings adds titles and axis ranges. The value arrays become series placed at x = 1, 2
 * and so on, and the dataset and renderer are joined into one view. The y bounds for the range
 * come from getYMax and getYMin.
 */
package com.evrovik.activity.fragment;

import android.support.v4.app.Fragment;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Base of the index fragments that show a line chart: builds the renderer and the dataset and
 * wraps them in a chart view.
 */
public abstract class AceChartFragment extends Fragment {

	/**
	 * Series i is drawn in colors[i].
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors) {
		return new XYMultipleSeriesRenderer(colors);
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax) {
		renderer.setTitles(title, xTitle, yTitle);
		renderer.setRange(xMin, xMax, yMin, yMax);
	}

	/**
	 * Series i is titles[i] with values.get(i); its points sit at x = 1, 2, and so on.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// titles and values must line up: values needs at least titles.length arrays, and any
		// extra arrays are ignored.
		for (int i = 0; i < titles.length; i++) {
			double[] y = values.get(i);
			double[] x = new double[y.length];
			for (int k = 0; k < x.length; k++) {
				// For example, values 5, 7, 6 become the points (1, 5), (2, 7), (3, 6).
				x[k] = k + 1;
			}
			dataset.addSeries(titles[i], x, y);
		}
		return dataset;
	}

	protected GraphicalView getLineChartView(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(getActivity(), dataset, renderer);
	}

	/**
	 * The largest of all values; -Double.MAX_VALUE when there are none.
	 */
	protected double getYMax(List<double[]> values) {
		// Starting below every real value means the first value always replaces it.
		double max = -Double.MAX_VALUE;
		for (double[] v : values) {
			for (double d : v) {
				max = Math.max(max, d);
			}
		}
		return max;
	}

	/**
	 * The smallest of all values and start.
	 */
	protected double getYMin(List<double[]> values, double start) {
		// start acts as a ceiling. With values 3 and 8 and start 0 the result is 0; with start 5
		// it is 3.
		double min = start;
		for (double[] v : values) {
			for (double d : v) {
				min = Math.min(min, d);
			}
		}
		return min;
	}
}

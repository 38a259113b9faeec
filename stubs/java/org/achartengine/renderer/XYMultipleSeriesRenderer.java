// Stand-in for the AChartEngine chart library's XYMultipleSeriesRenderer (not served): how a chart looks.
package org.achartengine.renderer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Series i is drawn in colors[i]; the axes span the range set by setRange.
 */
public class XYMultipleSeriesRenderer {

	private final int[] colors;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int yLabels = 5;
	private String[] titles = {"", "", ""};
	private double[] range = new double[4];

	/**
	 * Colors are passed in here; AChartEngine instead sets them per series through
	 * addSeriesRenderer with an XYSeriesRenderer.
	 */
	public XYMultipleSeriesRenderer(int[] colors) {
		this.colors = colors;
	}

	public int getSeriesColor(int i) {
		return colors[i % colors.length];
	}

	/**
	 * Shows text under the x axis at x instead of a number.
	 */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	/**
	 * The chart title and the x and y axis titles.
	 */
	public void setTitles(String chart, String x, String y) {
		titles = new String[]{chart, x, y};
	}

	public String[] getTitles() {
		return titles;
	}

	public void setRange(double xMin, double xMax, double yMin, double yMax) {
		range = new double[]{xMin, xMax, yMin, yMax};
	}

	/**
	 * {xMin, xMax, yMin, yMax}.
	 */
	public double[] getRange() {
		return range;
	}
}

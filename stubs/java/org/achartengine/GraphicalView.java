// Stand-in for the AChartEngine chart library's GraphicalView (not served): a View holding a line chart's series.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * Draws each series as a plain polyline with its values, and the x text labels along the bottom.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Draws much less than an AChartEngine line chart: no axes, grid, legend, titles or y labels.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double[] r = renderer.getRange();
		// AChartEngine works out an unset range from the data; here nothing shows until setRange
		// gives both spans.
		if (r[1] <= r[0] || r[3] <= r[2]) {
			return;
		}
		float pad = paint.getTextSize() * 1.5f;
		float sx = (float) ((getWidth() - 2 * pad) / (r[1] - r[0]));
		float sy = (float) ((getHeight() - 2 * pad) / (r[3] - r[2]));
		paint.setColor(0xff888888);
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(e.getValue(), pad + (float) (e.getKey() - r[0]) * sx, getHeight() - pad / 3, paint);
		}
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYMultipleSeriesDataset.Series se = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesColor(s));
			float px = 0, py = 0;
			for (int i = 0; i < se.x.length; i++) {
				float x = pad + (float) (se.x[i] - r[0]) * sx;
				float y = getHeight() - pad - (float) (se.y[i] - r[2]) * sy;
				if (i > 0) {
					canvas.drawLine(px, py, x, y, paint);
				}
				canvas.drawCircle(x, y, 4, paint);
				canvas.drawText(String.valueOf(Math.round(se.y[i])), x, y - pad / 3, paint);
				px = x;
				py = y;
			}
		}
	}
}

// Stand-in for MPAndroidChart's LineChart (library not served): draws each series as straight
// segments, with dots and values when the series asks for them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (first) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                    first = false;
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled() && !set.getValues().isEmpty()) {
                drawFill(canvas, set, path);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    // Each point gets a solid dot of a fixed 3dp radius, unlike MPAndroidChart,
                    // which by default draws its circles with a hole in the middle.
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * density, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(e.getY()), px(e.getX()), py(e.getY()) - 6 * density, textPaint);
                }
            }
        }
    }

    /** The area between the line and the bottom, in the fill drawable or the series colour. */
    private void drawFill(Canvas canvas, ILineDataSet set, Path line) {
        Path area = new Path(line);
        // The fill always closes along the bottom of the content area, unlike MPAndroidChart,
        // whose default fill formatter closes at the zero line when the series spans both negative
        // and positive values.
        area.lineTo(px(set.getValues().get(set.getValues().size() - 1).getX()), content.bottom);
        area.lineTo(px(set.getValues().get(0).getX()), content.bottom);
        area.close();
        Drawable fill = set.getFillDrawable();
        if (fill != null) {
            canvas.save();
            canvas.clipPath(area);
            fill.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            fill.setAlpha(set.getFillAlpha());
            fill.draw(canvas);
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(area, paint);
            paint.setAlpha(255);
        }
    }
}

// Stand-in for MPAndroidChart's BarChart (library not served): draws each entry as a bar from
// the bottom of the chart, with its value above it when the series asks for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        float density = getResources().getDisplayMetrics().density;
        int sets = data.getDataSetCount();
        float width = 0.8f / Math.max(1, sets);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (int i = 0; i < sets; i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float x0 = e.getX() - 0.4f + i * width;
                float top = py(Math.max(e.getY(), yMin));
                canvas.drawRect(px(x0), top, px(x0 + width), content.bottom, paint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(e.getY()), px(x0 + width / 2), top - 4 * density, textPaint);
                }
            }
        }
    }
}

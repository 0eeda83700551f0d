// Stand-in for MPAndroidChart's BarLineChartBase (library not served): a plain View that keeps
// its data and settings and draws axes, grid, labels, legend and description with Canvas;
// LineChart and BarChart draw the series. Dragging moves the visible x range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private Description description = new Description();
    private T data;
    private String noDataText = "No chart data available.";
    private float[] offsets;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean drawBorders;
    private float borderWidth = 1f;
    private int borderColor = Color.BLACK;
    private float visibleXMax;
    private float viewLeft = -Float.MAX_VALUE;
    private float lastTouchX;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    /** The visible window, worked out in onDraw: x from left to left + span, y from yMin to yMax. */
    protected float left, span, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        this.offsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Zooming is not offered here, so these are always off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /** Drawn at once, without animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** At most maxXRange x units are shown at a time. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXMax = maxXRange;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        this.viewLeft = xValue;
        invalidate();
    }

    public void fitScreen() {
        viewPortHandler.reset();
        visibleXMax = 0;
        viewLeft = -Float.MAX_VALUE;
        invalidate();
    }

    /** Half a unit is added on both sides of the x range (room for bars). */
    protected abstract float xPadding();

    protected abstract void drawData(Canvas canvas, T data);

    protected float px(float x) {
        return content.left + (x - left) / span * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    protected String formatValue(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] range = data == null ? null : data.getRange();
        if (range == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        if (offsets != null) {
            content.set(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        } else {
            content.set(40 * density, 20 * density, getWidth() - 20 * density, getHeight() - 40 * density);
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : range[0] - xPadding();
        float xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : range[1] + xPadding();
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        span = (xMax - xMin) / viewPortHandler.getScaleX();
        if (visibleXMax > 0) {
            span = Math.min(span, visibleXMax);
        }
        left = Math.max(xMin, Math.min(viewLeft, xMax - span));
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, range[2]);
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : range[3];
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        drawYAxis(canvas, density);
        drawXAxis(canvas, density);
        canvas.save();
        canvas.clipRect(content.left - 4 * density, content.top - 20 * density,
                content.right + 4 * density, content.bottom);
        drawData(canvas, data);
        canvas.restore();
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setPathEffect(null);
            canvas.drawRect(content, paint);
        }
        drawLegend(canvas, density);
        if (description != null && description.isEnabled() && description.getText() != null
                && description.getText().length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4 * density, getHeight() - 4 * density, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, float density) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        int count = axisLeft.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + i * (yMax - yMin) / (count - 1);
            if (axisLeft.getGranularity() > 0) {
                value = Math.round(value / axisLeft.getGranularity()) * axisLeft.getGranularity();
            }
            float y = py(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                float[] dash = axisLeft.getGridDash();
                paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                String label = axisLeft.getFormattedLabel(value);
                if (label != null) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, content.left - 6 * density, y + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
        paint.setPathEffect(null);
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float density) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setPathEffect(null);
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : span / (xAxis.getLabelCount() - 1);
        while (span / step > xAxis.getLabelCount()) {
            step *= 2;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float x = (float) Math.ceil(left / step) * step; x <= left + span + 1e-3f; x += step) {
            float sx = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(sx, content.top, sx, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getFormattedLabel(x);
                if (label != null) {
                    float ty = bottom ? axisY + textPaint.getTextSize() + 4 * density : axisY - 4 * density;
                    canvas.drawText(label, sx, ty, textPaint);
                }
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        }
    }

    private void drawLegend(Canvas canvas, float density) {
        if (!legend.isEnabled()) {
            return;
        }
        float size = textPaint.getTextSize();
        float x = 4 * density;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? size + 4 * density : getHeight() - 4 * density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            String label = data.getLabel(i);
            if (label == null) {
                continue;
            }
            float width = size + 4 * density + textPaint.measureText(label) + 12 * density;
            if (legend.isWordWrapEnabled() && x > 4 * density && x + width > getWidth()) {
                x = 4 * density;
                y += legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? size * 1.5f : -size * 1.5f;
            }
            paint.setColor(data.getColor(i));
            canvas.drawRect(x, y - size / 2 - 1, x + size, y - size / 2 + 1, paint);
            canvas.drawText(label, x + size + 4 * density, y, textPaint);
            x += width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragEnabled || data == null || span <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                viewLeft = left - (event.getX() - lastTouchX) / content.width() * span;
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

// Stand-in for MPAndroidChart's ILineDataSet (library not served): what a line chart reads from
// one of its series.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getValues();

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    boolean isDrawFilledEnabled();

    int getFillAlpha();

    Drawable getFillDrawable();
}

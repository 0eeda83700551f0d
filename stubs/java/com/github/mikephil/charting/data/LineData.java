// Stand-in for MPAndroidChart's LineData (library not served): the line series of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * An out-of-range index throws IndexOutOfBoundsException here, whereas MPAndroidChart's
 * getDataSetByIndex returns null.
 */
public class LineData extends ChartData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    @Override
    public int getDataSetCount() {
        return dataSets.size();
    }

    @Override
    public List<? extends Entry> getEntries(int index) {
        return dataSets.get(index).getValues();
    }

    @Override
    public String getLabel(int index) {
        return dataSets.get(index).getLabel();
    }

    @Override
    public int getColor(int index) {
        return dataSets.get(index).getColor();
    }
}

// Stand-in for MPAndroidChart's BarData (library not served): the bar series of a BarChart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * An out-of-range index throws here, whereas MPAndroidChart's getDataSetByIndex returns null.
 */
public class BarData extends ChartData {
    private final List<BarDataSet> dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public BarDataSet getDataSetByIndex(int index) {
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

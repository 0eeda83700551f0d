// Stand-in for MPAndroidChart's ChartData (library not served): the series of one chart and the
// range they cover.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData {

    public abstract int getDataSetCount();

    public abstract List<? extends Entry> getEntries(int index);

    public abstract String getLabel(int index);

    public abstract int getColor(int index);

    public int getEntryCount() {
        int count = 0;
        for (int i = 0; i < getDataSetCount(); i++) {
            count += getEntries(i).size();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; null when there are none. */
    public float[] getRange() {
        float[] range = null;
        for (int i = 0; i < getDataSetCount(); i++) {
            for (Entry e : getEntries(i)) {
                if (range == null) {
                    range = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                } else {
                    range[0] = Math.min(range[0], e.getX());
                    range[1] = Math.max(range[1], e.getX());
                    range[2] = Math.min(range[2], e.getY());
                    range[3] = Math.max(range[3], e.getY());
                }
            }
        }
        return range;
    }
}

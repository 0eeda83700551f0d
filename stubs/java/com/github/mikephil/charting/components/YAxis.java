// Stand-in for MPAndroidChart's YAxis (library not served): a vertical axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

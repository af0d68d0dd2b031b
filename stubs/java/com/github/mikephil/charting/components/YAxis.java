// Stand-in for MPAndroidChart's YAxis: the value axis at the chart's left.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

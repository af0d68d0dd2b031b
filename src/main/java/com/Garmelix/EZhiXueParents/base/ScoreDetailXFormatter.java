/*
 * Turns bar chart x positions into category labels by rounding the position to an index into the
 * supplied name list.
 */
package com.Garmelix.EZhiXueParents.base;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 成绩详情柱状图的X轴标签：x 为几就取第几个名称（0 与末尾为占位）
 */
public class ScoreDetailXFormatter implements IAxisValueFormatter {

    private BarChart chart;
    private List<String> xVals;

    public ScoreDetailXFormatter(BarChart chart, List<String> xVals) {
        this.chart = chart;
        this.xVals = xVals;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Rounding snaps a fractional axis position to the nearest bar, so 2.6 gives index 3.
        // Positions below 0 or past the last name get an empty label instead of throwing.
        int index = Math.round(value);
        if (index < 0 || index >= xVals.size()) {
            return "";
        }
        return xVals.get(index);
    }
}

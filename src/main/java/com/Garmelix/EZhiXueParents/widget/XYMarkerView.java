/*
 * Chart marker that shows the tapped entry's x-axis label from the supplied formatter and its y
 * value with one decimal and a points suffix; the layout must contain a TextView with id
 * tvContent.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 柱状图点选提示：X轴名称与分数，如“班级平均分：84.7分”
 */
public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    /**
     * One decimal with at least one integer digit, so 84.66 prints as 84.7 and 0.5 as 0.5.
     */
    private DecimalFormat format = new DecimalFormat("##0.0");

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(xAxisValueFormatter.getFormattedValue(e.getX(), null) + "：" + format.format(e.getY()) + "分");
        // The base call comes after setText so the marker is measured and laid out with the new
        // text.
        super.refreshContent(e, highlight);
    }
}

/*
 * Shows one exam result for a student: a Score arrives as a Parcelable extra, its fields fill the
 * text views and four of its values become a bar chart. onCreate runs initView, then initData,
 * then initListener; initView must come first because updateUI writes into the views and the chart
 * that initView looks up and configures. initBarData builds the bars at x positions 1 to 4. It
 * pairs them with a six-entry label list and a marker view that share one x-axis formatter. The
 * only interaction is the back row, which closes the screen.
 */
package com.Garmelix.EZhiXueParents.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.BaseActivity;
import com.Garmelix.EZhiXueParents.base.ScoreDetailXFormatter;
import com.Garmelix.EZhiXueParents.bean.Score;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.XYMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 成绩详情
 */
public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_exam;
    private TextView tv_time;
    private TextView tv_score;
    private BarChart barChart;
    /**
     * Loaded in initData before updateUI runs, so the data set built in initBarData can use it for
     * its value labels.
     */
    protected Typeface mTfLight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoredetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        // The Score is read under the key "score"; when it is null nothing is filled in and the
        // chart keeps no data.
        Score score = getIntent().getExtras().getParcelable("score");
        if(score!=null) {
            updateUI(score);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.middle_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_exam = (TextView) findViewById(R.id.tv_exam);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_score = (TextView) findViewById(R.id.tv_score);
        barChart = (BarChart) findViewById(R.id.barChart);
        initBarSetting(barChart);
    }
    /**
     * Configures the chart once, before any data is set; the axis range chosen here decides where
     * the four bars sit.
     */
    private void initBarSetting(BarChart barChart) {
        barChart.getDescription().setEnabled(false);

        // The four value labels stay drawn, since the limit of 100 is far above the entry count.
        barChart.setMaxVisibleValueCount(100);

        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(false);

        barChart.setDragEnabled(true);
        barChart.setDrawMarkerViews(true);
        barChart.setDrawValueAboveBar(true);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The axis runs from 0 to 5 while the bars sit at 1 to 4, which leaves one empty slot at
        // each end so the outer bars are not cut off at the edges.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(5f);
        xAxis.setLabelCount(5);
        xAxis.setSpaceMin(1f);

        barChart.getAxisLeft().setDrawGridLines(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
        // The 2500 ms vertical animation is set up before any data exists, and it plays when the
        // chart first draws.
        barChart.animateY(2500);

        // 340 degrees tilts the x labels 20 degrees back from horizontal, so the longer Chinese
        // captions fit under narrow bars.
        barChart.getXAxis().setLabelRotationAngle(340);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }

    }

    /**
     * Each text goes through TextViewUtils.setText with "" as the last argument. The class text
     * joins grade and class, and the exam text joins year, semester and exam name with no
     * separator.
     */
    private void updateUI(Score score) {
        TextViewUtils.setText(tv_name, score.student_name, "");
        TextViewUtils.setText(tv_class,score.grade_name+score.class_name,"");
        TextViewUtils.setText(tv_subject, score.subject_name, "");
        TextViewUtils.setText(tv_exam, score.school_year+score.semester_name+score.exam_name, "");
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(score.start_time,"yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(tv_score, score.score+"分", "");
        initBarData(score);
    }

    private void initBarData(Score score){
        ArrayList<BarEntry> values = new ArrayList<>();
        // A point as the decimal mark in any device language, so Float.valueOf reads it back.
        DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        // Each value is rounded to one decimal by formatting and parsing back, e.g. "87.46"
        // becomes 87.5; no score gives a bar of 0, and a non-numeric string throws here.
        values.add(new BarEntry(1, TextUtils.isEmpty(score.score) ? 0f : Float.valueOf(df.format(Float.valueOf(score.score)))));
        // The class average, highest and lowest scores go to x = 2, 3 and 4 and are rounded like
        // the student's score, but they have no empty-string check.
        values.add(new BarEntry(2, Float.valueOf(df.format(Float.valueOf(score.avg)))));
        values.add(new BarEntry(3, Float.valueOf(df.format(Float.valueOf(score.max)))));
        values.add(new BarEntry(4, Float.valueOf(df.format(Float.valueOf(score.min)))));

        BarDataSet set1;

        // If the chart already holds a data set, its values are swapped and both data and chart
        // are told to recompute. Otherwise a new set is built and its colour, text size and
        // typeface are applied.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();

        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(true);
            set1.setValueTextSize(10f);
            set1.setValueTypeface(mTfLight);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            barChart.setData(data);
            // Fits the axis to the bar widths, so the first and last bars show whole.
            barChart.setFitBars(true);
        }
        // There is one label for each axis position from 0 to 5, so entries 1 to 4 line up with
        // the four bars and the two "0" entries cover the empty end slots.
        List<String> xVals = new ArrayList<>();
        xVals.add("0");
        xVals.add("个人成绩");
        xVals.add("班级平均分");
        xVals.add("班级最高分");
        xVals.add("班级最低分");
        xVals.add("0");
        ScoreDetailXFormatter xAxisFormatter = new ScoreDetailXFormatter(barChart,xVals);
        barChart.getXAxis().setValueFormatter(xAxisFormatter);

        // The marker takes the same formatter as the axis, so it names the touched bar with the
        // same caption.
        XYMarkerView mv = new XYMarkerView(ScoreDetailActivity.this, xAxisFormatter);
        mv.setChartView(barChart); // For bounds control
        barChart.setMarker(mv);

        // Forces a redraw so the new data and formatter show at once.
        barChart.invalidate();
    }
}

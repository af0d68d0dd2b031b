/*
 * Base for spinner lists that draw each item as a plain TextView with a fixed text color and
 * background selector, taking its text from a SpinnerTextFormatter. Subclasses supply getCount,
 * getItem and getItemInDataset. selectedIndex is not set here; subclasses maintain it.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.utils.SpinnerTextFormatter;

/**
 * 下拉框的列表：每项显示 SpinnerTextFormatter 给出的文字，用给定的文字颜色和背景
 */
public abstract class NiceSpinnerBaseAdapter extends BaseAdapter {

    private Context context;
    private int textColor;
    private int backgroundSelector;
    private SpinnerTextFormatter spinnerTextFormatter;
    /**
     * 选中项在全部数据中的位置
     */
    protected int selectedIndex;

    public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector, SpinnerTextFormatter spinnerTextFormatter) {
        this.context = context;
        this.textColor = textColor;
        this.backgroundSelector = backgroundSelector;
        this.spinnerTextFormatter = spinnerTextFormatter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView is taken to be a TextView, since that is the only view this method
        // returns.
        TextView textView = (TextView) convertView;
        // Color and background are applied only when the view is created, because a reused view
        // already carries them.
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextColor(textColor);
            textView.setBackgroundResource(backgroundSelector);
        }
        // The text is set on every call, because a recycled view still holds the previous item's
        // text.
        textView.setText(spinnerTextFormatter.format(getItem(position)));
        return textView;
    }

    /**
     * 全部数据中某一位置的项
     */
    public abstract Object getItemInDataset(int position);
}

/*
 * BaseAdapter that shows a list of strings as padded TextViews. The row at selectedPos gets the
 * selected background resource and every other row gets the normal one. A tap stores the row's
 * position, refreshes the list so the backgrounds swap, then passes the row and its position to
 * the listener.
 */
package com.Garmelix.EZhiXueParents.widget.ExpandTab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉面板里的文字列表：选中的一行用选中背景，点一行即选中它并通知监听
 */
public class TextAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private int selectedDrawable;
    private int normalDrawable;
    private float textSize = 15;
    /**
     * -1 matches no row, so nothing is highlighted until a row is tapped or
     * setSelectedPositionNoNotify is called.
     */
    private int selectedPos = -1;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, List<String> list, int selectedDrawable, int normalDrawable) {
        mContext = context;
        mList = list;
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** 设置选中行，不刷新列表 */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Padding and colour are set only when a view is created. Size, text, background and click
        // listener are set on every bind because a recycled view may have shown another row.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(Color.BLACK);
        }
        // textSize is read at bind time, so setTextSize changes only rows bound after it is
        // called.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setText(mList.get(position));
        view.setBackgroundResource(position == selectedPos ? selectedDrawable : normalDrawable);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

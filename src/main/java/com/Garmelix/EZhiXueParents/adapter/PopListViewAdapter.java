/*
 * Backs a pop-up picker with one text row per string. It reuses recycled rows and inflates the
 * item layout only when no row is given.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;

import java.util.List;

/**
 * 底部选择框的列表：每行一个选项文字
 */
public class PopListViewAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> list;

    public PopListViewAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false keeps the item layout's params
        // without adding the view to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.items_pop_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_pop_item)).setText(list.get(position));
        return convertView;
    }
}

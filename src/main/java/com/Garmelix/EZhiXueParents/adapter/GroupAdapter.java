/*
 * Lists chat groups below a fixed first row that offers to create a new group chat. Position 0
 * always uses the add-group layout and a label read once in the constructor. Every other position
 * p shows group p-1 from the wrapped list. getCount, getItemViewType and getView must keep that
 * one-row shift in step.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMGroup;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;

import java.util.List;

/**
 * 群组加载Adapter
 */
public class GroupAdapter extends ArrayAdapter<EMGroup> {

    protected List<EMGroup> groups;
    private LayoutInflater inflater;
    /**
     * Label for the first row, read once from resources when the adapter is built.
     */
    private String newGroup;
    private Context context;

    public GroupAdapter(Context context, int res, List<EMGroup> groups) {
        super(context, res, groups);
        inflater = LayoutInflater.from(context);
        newGroup = context.getResources().getString(R.string.The_new_group_chat);
        this.groups = groups;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type picks the layout. Because getViewTypeCount returns 2, a recycled
        // convertView passed in here already has this type's layout.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_add_group, parent, false);
            }
            Glide.with(context)
                    .load(R.mipmap.group_create)
                    .transform(new GlideCircleTransform(context))
                    .into((ImageView) convertView.findViewById(R.id.avatar));
            ((TextView) convertView.findViewById(R.id.name)).setText(newGroup);
        } else {
            // Group rows are shifted by one: position 3 shows getItem(2), the third group.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_group, parent, false);
            }

            Glide.with(context)
                    .load(R.mipmap.group_list)
                    .transform(new GlideCircleTransform(context))
                    .into((ImageView) convertView.findViewById(R.id.avatar));
            ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position - 1).getGroupName());
            ((TextView) convertView.findViewById(R.id.desc)).setText(getItem(position - 1).getDescription());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Adds one for the add-group row, so an empty group list still shows that single row.
        return super.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the add-group row; every position after it is a group.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}

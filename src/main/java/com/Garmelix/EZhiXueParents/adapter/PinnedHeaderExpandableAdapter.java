/*
 * Feeds a contact list, grouped into sections, to an expandable list whose current group header
 * stays pinned. Group rows show the group name, its member count in brackets and an arrow for
 * expanded or collapsed. Child rows show a member's round avatar, name, sign text and position
 * name, and an avatar tap is reported through OnPhotoClickListener. As the
 * PinnedHeaderExpandableListView.HeaderAdapter, getHeaderState picks gone, visible or pushed up
 * for the pinned header, and configureHeader fills that header with the group's name and count. A
 * per-group click status is also kept in a sparse map.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;

import java.util.List;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    // Header states returned by getHeaderState
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    private Context context;
    private OnPhotoClickListener onPhotoClickListener;

    /**
     * Click status per group position; positions never set read back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    private List<ContactGroup> groups;

    /**
     * Used only to ask whether a group is expanded when working out the header state.
     */
    private PinnedHeaderExpandableListView listView;

    public PinnedHeaderExpandableAdapter(Context context, List<ContactGroup> groups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the member up in the group's own list, so both indexes must be in range.
        return groups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child, null);
            childViewHolder.child_listview_child_avatar = (ImageView) convertView.findViewById(R.id.child_listview_child_avatar);
            childViewHolder.child_listview_child_nick = (TextView) convertView.findViewById(R.id.child_listview_child_nick);
            childViewHolder.child_listview_child_sign = (TextView) convertView.findViewById(R.id.child_listview_child_sign);
            childViewHolder.child_listview_child_position = (TextView) convertView.findViewById(R.id.child_listview_child_position);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Glide is bound to the application context while the circle transform gets the adapter's
        // context; usericon covers both loading and failure.
        Glide.with(MyApplication.applicationContext).load(groups.get(groupPosition).list.get(childPosition).photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(context)).into(childViewHolder.child_listview_child_avatar);
        childViewHolder.child_listview_child_nick.setText(groups.get(groupPosition).list.get(childPosition).name);
        // A missing sign shows a fixed placeholder text, and a missing position name clears the
        // field so a recycled row does not keep the previous member's text.
        if (groups.get(groupPosition).list.get(childPosition).sign != null) {
            childViewHolder.child_listview_child_sign.setText(groups.get(groupPosition).list.get(childPosition).sign);
        } else {
            childViewHolder.child_listview_child_sign.setText("[暂无签名]");
        }
        if (groups.get(groupPosition).list.get(childPosition).position_name != null) {
            childViewHolder.child_listview_child_position.setText(groups.get(groupPosition).list.get(childPosition).position_name);
        } else {
            childViewHolder.child_listview_child_position.setText("");
        }
        // onPhotoClickListener is called with no null check, so setOnPhotoClickListener must run
        // before an avatar is tapped; the captured positions are those of this bind.
        childViewHolder.child_listview_child_avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPhotoClickListener.onPhotoClickListener(groupPosition, childPosition);
            }
        });
        return convertView;
    }



    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position of -1 stands for no group and yields 0 instead of an index error.
        if (groupPosition != -1) {
            return groups.get(groupPosition).list.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group, null);
            groupViewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.groupIcon);
            groupViewHolder.group_listview_group_name = (TextView) convertView.findViewById(R.id.group_listview_group_name);
            groupViewHolder.group_listview_group_num = (TextView) convertView.findViewById(R.id.group_listview_group_num);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow image is chosen on every bind so recycled group rows follow the current
        // expanded state.
        if (isExpanded) {
            groupViewHolder.groupIcon.setImageResource(R.mipmap.btn_browser2);
        } else {
            groupViewHolder.groupIcon.setImageResource(R.mipmap.btn_browser);
        }
        groupViewHolder.group_listview_group_name.setText(groups.get(groupPosition).name);
        // Example: a group with 5 members shows [5].
        groupViewHolder.group_listview_group_num.setText("[" + groups.get(groupPosition).list.size() + "]");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private class GroupViewHolder {
        ImageView groupIcon;
        TextView group_listview_group_name, group_listview_group_num;
    }

    private class ChildViewHolder {
        ImageView child_listview_child_avatar;
        TextView child_listview_child_nick, child_listview_child_sign, child_listview_child_position;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Checks run in order. An empty group gives GONE. The last child of a group gives
        // PUSHED_UP. Position -1, the group row itself, gives GONE when that group is collapsed.
        // Anything else gives VISIBLE. Example with 4 children: childPosition 3 gives PUSHED_UP, 1
        // gives VISIBLE, and -1 in an expanded group gives VISIBLE.
        final int childCount = getChildrenCount(groupPosition);
        if (childCount == 0) {
            return PINNED_HEADER_GONE;
        }
        if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        if ((childPosition == -1) && !listView.isGroupExpanded(groupPosition)) {
            return PINNED_HEADER_GONE;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Empty groups leave the header untouched, matching the GONE state getHeaderState gives
        // them.
        if (getChildrenCount(groupPosition) == 0) {
            return;
        }
        String groupData = groups.get(groupPosition).name;
        // The header uses the same bracketed count text as the group rows.
        String groupNum = groups.get(groupPosition).list.size() + "";

        ((TextView) header.findViewById(R.id.group_listview_group_name)).setText(groupData);
        ((TextView) header.findViewById(R.id.group_listview_group_num)).setText("[" + groupNum + "]");
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // A later call for the same group overwrites the earlier status.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    /**
     * Replaces the whole group list and redraws; the click statuses stay keyed by their old
     * positions.
     */
    public void setGroups(List<ContactGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClickListener(int groupPosition, int childPosition);
    }
}

/*
 * Backs a grouped contact picker shown in a PinnedHeaderExpandableListView, where each
 * ContactGroup holds its children in list and both levels carry a checked flag. A group checkbox,
 * in a row or in the pinned header, toggles the group and copies its new flag to every child. A
 * child click arrives through onChildClick, toggles that child and recomputes the group flag in
 * handleClick. Selection state lives only in the ContactGroup objects, and each change ends in
 * notifyDataSetChanged so rows, header and checkboxes are redrawn from it. groupStatusMap
 * separately stores the per-group click status that the list view sets and reads.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.ContactGroup;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 可重写的ExpandableListView的Adapter
 * 
 *
 */
public class SelectContactAdapter extends BaseExpandableListAdapter implements
		PinnedHeaderExpandableListView.HeaderAdapter,
		ExpandableListView.OnChildClickListener {

	private Context context;
	private List<ContactGroup> contactGroups;// ContactGroup数据源
	/**
	 * Used only to ask isGroupExpanded when the pinned header state is worked out.
	 */
	private PinnedHeaderExpandableListView listView;
	/**
	 * Maps group position to the status int set by the list view; a group that was never set reads
	 * as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();// 列表状态

	public SelectContactAdapter(Context context,
			List<ContactGroup> contactGroups, PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.contactGroups = contactGroups;
		this.listView = listView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cvHolder;
		// A new view is inflated only when there is none to reuse; the holder in the tag saves
		// repeated findViewById calls.
		if (convertView == null) {
			cvHolder = new ChildViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_child_contact, null);
			cvHolder.child_listview_child_avatar = (ImageView) convertView
					.findViewById(R.id.child_listview_child_avatar);
			cvHolder.child_listview_child_nick = (TextView) convertView
					.findViewById(R.id.child_listview_child_nick);

			cvHolder.cb_lv_item = (CheckBox) convertView
					.findViewById(R.id.cb_lv_item);

			convertView.setTag(cvHolder);
		} else {
			cvHolder = (ChildViewHolder) convertView.getTag();
		}
		// 使用Glide加载头像
		Glide.with(context).load(contactGroups.get(groupPosition).list.get(childPosition).photo)
				.placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
				.transform(new GlideCircleTransform(context))// 圆形裁剪
				.into(cvHolder.child_listview_child_avatar);
		cvHolder.child_listview_child_nick
				.setText(contactGroups.get(groupPosition).list.get(childPosition).name);

		// Set from the data on every call, so a reused view shows the checked state of the child
		// it now displays.
		cvHolder.cb_lv_item.setChecked(contactGroups.get(groupPosition).list
				.get(childPosition).checked);

		return convertView;
	}

	private class ChildViewHolder {
		ImageView child_listview_child_avatar;
		TextView child_listview_child_nick;
		CheckBox cb_lv_item;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder gvHolder;
		if (convertView == null) {
			gvHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_group_contact, null);
			gvHolder.groupIcon = (ImageView) convertView
					.findViewById(R.id.groupIcon);
			gvHolder.group_listview_group_name = (TextView) convertView
					.findViewById(R.id.group_listview_group_name);
			gvHolder.group_listview_group_num = (TextView) convertView
					.findViewById(R.id.group_listview_group_num);
			gvHolder.cb_lv_item = (CheckBox) convertView
					.findViewById(R.id.cb_lv_item);

			convertView.setTag(gvHolder);
		} else {
			gvHolder = (GroupViewHolder) convertView.getTag();
		}

		// The group icon switches between two mipmaps depending on whether the group is expanded.
		if (isExpanded) {
			gvHolder.groupIcon.setImageResource(R.mipmap.btn_browser2);
		} else {
			gvHolder.groupIcon.setImageResource(R.mipmap.btn_browser);
		}

		gvHolder.cb_lv_item.setChecked(contactGroups.get(groupPosition).checked);
		// A fresh listener is attached on every bind because a reused view may now show a
		// different group.
		gvHolder.cb_lv_item.setOnClickListener(new GroupCheckBoxClick(groupPosition)); // 给CheckBox绑定点击事件
		gvHolder.group_listview_group_name.setText(contactGroups
				.get(groupPosition).name);
		// The count is the number of children, for example 12 children shows "[12]".
		gvHolder.group_listview_group_num.setText("["
				+ contactGroups.get(groupPosition).list.size() + "]");
		return convertView;
	}

	// 返回固定头部的状态
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// For a group with 5 children, childPosition 4 gives PUSHED_UP and 0 to 3 give VISIBLE. A
		// childPosition of -1 gives GONE while the group is collapsed and VISIBLE while it is
		// expanded. An empty group is always GONE.
		final int childCount = getChildrenCount(groupPosition);
		if (childCount == 0)
			return PINNED_HEADER_GONE;
		else if (childPosition == childCount - 1)
			return PINNED_HEADER_PUSHED_UP;
		else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition))
			return PINNED_HEADER_GONE;
		else
			return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configureHeader(View view, int groupPosition,
			int childPosition, int alpha) {
		// A null view or an empty group returns early and leaves the header as it was. Otherwise
		// the header copies the name, count and checked flag the way getGroupView does and gets
		// the same group toggle; alpha is not read.
		if (view == null)
			return;
		if (getChildrenCount(groupPosition) == 0)
			return;

		String groupName = contactGroups.get(groupPosition).name;
		String groupNum = contactGroups.get(groupPosition).list.size() + "";
		((TextView) view.findViewById(R.id.group_listview_group_name))
				.setText(groupName);
		((TextView) view.findViewById(R.id.group_listview_group_num))
				.setText("[" + groupNum + "]");
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_lv_item);
		cb.setChecked(contactGroups.get(groupPosition).checked);
		cb.setOnClickListener(new GroupCheckBoxClick(groupPosition));
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Returns 0 for groups whose status was never stored.
		return groupStatusMap.get(groupPosition, 0);
	}

	// GroupCheckBox参见全选参见半选或全不选
	class GroupCheckBoxClick implements View.OnClickListener {
		/**
		 * Fixed when the listener is built, so the listener must be rebuilt whenever its view
		 * shows another group.
		 */
		private int groupPosition;// 所在组

		public GroupCheckBoxClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// 改变组被选情况
			contactGroups.get(groupPosition).toggle();
			// After toggle() the group's new flag is written to every child. For example, a group
			// of 3 with 1 child checked that toggles to checked ends with all 3 checked, and one
			// that toggles to unchecked ends with all 3 cleared.
			int size = contactGroups.get(groupPosition).list.size();
			boolean isCheck = contactGroups.get(groupPosition).checked;
			for (int i = 0; i < size; i++) {
				contactGroups.get(groupPosition).list.get(i).checked = isCheck;
				Log.i("====== ",
						(contactGroups.get(groupPosition).list.get(i).checked
								+ "==groupPosition:" + groupPosition));
			}
			// Redraws the rows and the header so that every checkbox reflects the flags just
			// written.
			notifyDataSetChanged();
		}
	}

	// ChildCheckBox点击事件
	class ChildCheckBoxClick implements View.OnClickListener {

		private int groupPosition;
		private int childPosition;

		/**
		 * Stores the group and child position and forwards them to handleClick on click, the same
		 * path onChildClick takes.
		 */
		public ChildCheckBoxClick(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleClick(groupPosition, childPosition);
		}
	}

	private class GroupViewHolder {
		ImageView groupIcon;
		TextView group_listview_group_name;
		TextView group_listview_group_num;
		CheckBox cb_lv_item;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return contactGroups.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, both here and for groups.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A groupPosition of -1 gives 0 without indexing contactGroups, so a header query with no
		// group is answered safely.
		return groupPosition != -1 ? contactGroups.get(groupPosition).list
				.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return contactGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// No null check here: contactGroups must be set before the list view asks for counts.
		return contactGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setContactGroups(List<ContactGroup> contactGroups) {
		this.contactGroups = contactGroups;
		notifyDataSetChanged();
	}

	/**
	 * Toggles one child and then updates the group flag from the loop below before redrawing. If
	 * the clicked child ends unchecked, the group is cleared on the first pass. If it ends
	 * checked, the group is set only once every child is checked; otherwise the group flag keeps
	 * its previous value.
	 */
	public void handleClick(int groupPosition, int childPosition) {
		// 改变组内被选状态
		contactGroups.get(groupPosition).list.get(childPosition).toggle();
		int size = contactGroups.get(groupPosition).list.size();// 查出组内item总数
		int selectedCount = 0;// 保存被选中item的数量

		// 判断是否全选中或全不选中
		for (int i = 0; i < size; i++) {
			// This reads the clicked child, not child i, so check has the same value on every
			// pass; only the else-if branch looks at child i.
			boolean check = contactGroups.get(groupPosition).list
					.get(childPosition).checked;
			if (!check) {
				contactGroups.get(groupPosition).checked = false;
				break;
			} else if (contactGroups.get(groupPosition).list.get(i).checked) {
				++selectedCount;
			}

			// With 3 children all checked after the click, selectedCount reaches 3 on the third
			// pass and the group is marked checked.
			if (selectedCount == size) {
				contactGroups.get(groupPosition).checked = true;
			}
		}
		notifyDataSetChanged();
	}

	// 绑定点击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Returning true marks the click as handled, so the list view does no further default
		// handling for it.
		handleClick(groupPosition, childPosition);
		return true;
	}

}

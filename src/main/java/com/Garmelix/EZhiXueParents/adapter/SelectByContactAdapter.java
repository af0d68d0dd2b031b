/*
 * Shows selectable contacts (InnerRst entries) in a RecyclerView, each row with a circular avatar,
 * a name and a checkbox that mirrors the entry's checked flag. Row clicks go through the
 * registered OnRecyclerViewItemClickListener. The click handler finds the row position in the
 * row's tag, which onBindViewHolder sets, so a row must be bound before a click can be reported.
 * handleClick and setContacts redraw every row from the current list.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.InnerRst;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact 和 ContactGroup封装成InnerRs后的Adapter
 * 
 *
 */
public class SelectByContactAdapter extends
		RecyclerView.Adapter<SelectByContactAdapter.MyViewHolder> {

	private Context context;
	/**
	 * The empty list is replaced by the constructor argument; getItemCount still guards against
	 * null.
	 */
	private List<InnerRst> contacts = new ArrayList<InnerRst>();

	public SelectByContactAdapter(Context context, List<InnerRst> contacts) {
		this.contacts = contacts;
		this.context = context;
	}

	// 实现OnItemClick接口监听点击事件
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	// 创建ViewHolder
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.items_contact, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		// 将创建的View注册点击事件
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The listener is read at click time, so setting it after rows exist still works;
				// with none set, clicks are ignored. The Integer cast depends on the position tag
				// stored in onBindViewHolder.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, (Integer) view
							.getTag());
				}
			}
		});
		return holder;
	}

	// 绑定ViewHolder
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// The click handler reads this tag, so it reports the position from the most recent bind.
		holder.itemView.setTag(position);
		final InnerRst innerRst = contacts.get(position);
		// 使用Glide加载头像
		Glide.with(context).load(innerRst.photo)
				.placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
				.transform(new GlideCircleTransform(context))// 圆形裁剪
				.into(holder.child_listview_child_avatar);
		holder.child_listview_child_nick.setText(innerRst.name);
		// Both branches set the box so that a reused holder does not keep the previous contact's
		// checked state.
		if (innerRst.checked) {
			holder.cb_lv_item.setChecked(true);
		} else {
			holder.cb_lv_item.setChecked(false);
		}
	}

	// 获取元素个数
	@Override
	public int getItemCount() {
		return contacts == null ? 0 : contacts.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView child_listview_child_avatar;
		TextView child_listview_child_nick;
		CheckBox cb_lv_item;

		public MyViewHolder(View view) {
			super(view);
			child_listview_child_avatar = (ImageView) view
					.findViewById(R.id.child_listview_child_avatar);
			child_listview_child_nick = (TextView) view
					.findViewById(R.id.child_listview_child_nick);
			cb_lv_item = (CheckBox) view.findViewById(R.id.cb_lv_item);
		}
	}

	/**
	 * item的onItemClick事件
	 * 
	 *
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setContacts(List<InnerRst> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	/**
	 * CheckBox的点击事件监听器
	 * 
	 */
	class CheckBoxClick implements View.OnClickListener {

		/**
		 * CheckBoxClick stores the row position when it is built and passes it to handleClick on
		 * each click.
		 */
		private int position;

		public CheckBoxClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			handleClick(position);
		}
	}

	/**
	 * childPosition is not read; this only redraws all rows from the checked flags already stored
	 * in the data.
	 */
	public void handleClick(int childPosition) {
		notifyDataSetChanged();
	}

	// 注册OnItem点击事件
	public void setOnItemClickListener(
			OnRecyclerViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}

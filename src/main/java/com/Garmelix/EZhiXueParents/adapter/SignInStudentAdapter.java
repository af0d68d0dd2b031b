/*
 * Lists attendance records in a RecyclerView, one row per SignInStudent showing device id, card
 * id, status and time. The time column joins a formatted date-time from TimeUtils with the weekday
 * of the same timestamp, separated by "/". setDatas swaps the list and redraws every row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.SignInStudent;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

/**
 * 考勤记录Adapter
 * 
 *
 */
public class SignInStudentAdapter extends RecyclerView.Adapter<SignInStudentAdapter.MyViewHolder> {

	private List<SignInStudent> mDatas;
	private Context mContext;

	public SignInStudentAdapter(Context context, List<SignInStudent> datas) {
		this.mDatas = datas;
		this.mContext = context;
	}

	// 创建ViewHolder
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.items_signinstudent, parent, false);
		return new MyViewHolder(view);
	}

	// 绑定ViewHolder
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// The tag holds the record object itself, not its position.
		holder.itemView.setTag(mDatas.get(position));
		final SignInStudent student = mDatas.get(position);
		TextViewUtils.setText(holder.tv_deviceId, student.deviceId, "");
		// TextUtils.isEmpty treats null and the empty string alike, so either one shows the
		// placeholder "[暂无]" instead of a card id.
		if (!TextUtils.isEmpty(student.cardId)) {
			TextViewUtils.setText(holder.tv_cardId, student.cardId, "");
		} else {
			TextViewUtils.setText(holder.tv_cardId, "[暂无]", "");
		}
		TextViewUtils.setText(holder.tv_status, student.attStatus, "");
		// The same student.date feeds both halves: it is formatted with the "yyyy-MM-dd HH:mm:ss"
		// pattern, and also passed through Long.valueOf to getWeekly, so it must hold a numeric
		// timestamp.
		TextViewUtils.setText(holder.tv_date, TimeUtils.timeStamp2Date(student.date, "yyyy-MM-dd HH:mm:ss") + "/" + TimeUtils.getWeekly(Long.valueOf(student.date)),"" );
		// The colour is set on every bind, so every row's date shows in colorBackGround_blue
		// whether or not it was reused.
		holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.colorBackGround_blue));
	}

		// 获取元素个数
	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		
		TextView tv_deviceId;
		TextView tv_cardId;
		TextView tv_status;
		TextView tv_date;

		public MyViewHolder(View view) {
			super(view);
			tv_deviceId = (TextView) view.findViewById(R.id.tv_deviceId);
			tv_cardId = (TextView) view.findViewById(R.id.tv_cardId);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
		}
	}

	/**
	 * Keeps the given list reference and redraws every row from it.
	 */
	public void setDatas(List<SignInStudent> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}

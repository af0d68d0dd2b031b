/*
 * Shows exam results grouped by exam, one RecyclerView row per ScoreGroup with the exam name and a
 * nested ScoreChildrenAdapter list of that exam's scores. Tapping a nested score puts that score
 * into a Bundle under the key "score" and opens ScoreDetailActivity. setDatas swaps the backing
 * list and redraws every row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.ScoreDetailActivity;
import com.Garmelix.EZhiXueParents.bean.ScoreGroup;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollListView;

import java.util.List;

/**
 * 成绩列表Adapter
 * 
 *
 */
public class ScoreGroupAdapter extends RecyclerView.Adapter<ScoreGroupAdapter.MyViewHolder> {

	private List<ScoreGroup> mDatas;
	private Context mContext;

	public ScoreGroupAdapter(Context context, List<ScoreGroup> datas) {
		this.mDatas = datas;
		this.mContext = context;
	}

	// 创建ViewHolder
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.items_homeschoolunit_group, parent, false);
		return new MyViewHolder(view);
	}

	// 绑定ViewHolder
	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// The tag holds the ScoreGroup object itself, not its position.
		holder.itemView.setTag(mDatas.get(position));
		final ScoreGroup scoreGroup = mDatas.get(position);
		// RecyclerView will not reuse this holder for another position, so every row keeps the
		// nested adapter and click listener built here.
		holder.setIsRecyclable(false);

		TextViewUtils.setText(holder.tv_groupName, scoreGroup.exam_name, "");
		//将成绩种类、科目、分数形成二级列表显示
		holder.lv_homeschool.setAdapter(new ScoreChildrenAdapter(mContext,
				scoreGroup.scores));
		holder.lv_homeschool
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(mContext,
								ScoreDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("score",
								scoreGroup.scores.get(position));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
	}

	// 获取元素个数
	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return mDatas == null ? 0 : mDatas.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_groupName;
		NoScrollListView lv_homeschool;// 不可滚动的ListView

		public MyViewHolder(View view) {
			super(view);
			tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
			lv_homeschool = (NoScrollListView) view
					.findViewById(R.id.lv_homeschool);
		}
	}

	/**
	 * Keeps the caller's list reference as given and redraws all rows from it.
	 */
	public void setDatas(List<ScoreGroup> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}

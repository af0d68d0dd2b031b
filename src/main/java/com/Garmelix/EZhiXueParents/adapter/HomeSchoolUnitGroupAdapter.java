package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitDetailActivity;
import com.Garmelix.EZhiXueParents.bean.GroupHomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.HomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校联合按天分组：每组一个日期，下列当天各科的记录；点一条记录打开详情
 */
public class HomeSchoolUnitGroupAdapter extends RecyclerView.Adapter<HomeSchoolUnitGroupAdapter.MyViewHolder> {

    private Context mContext;
    private List<GroupHomeSchoolUnit> mDatas;
    private List<Target> targets;

    public HomeSchoolUnitGroupAdapter(Context context, List<GroupHomeSchoolUnit> datas, List<Target> targets) {
        this.mContext = context;
        this.mDatas = datas;
        this.targets = targets;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_homeschoolunit_group, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GroupHomeSchoolUnit group = mDatas.get(position);
        TextViewUtils.setText(holder.tv_groupName, group.groupName, "");
        holder.ll_units.removeAllViews();
        if (group.homeSchoolUnits == null) {
            return;
        }
        for (final HomeSchoolUnit unit : group.homeSchoolUnits) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.items_homeschoolunit, holder.ll_units, false);
            TextViewUtils.setText((TextView) item.findViewById(R.id.tv_subject), unit.subject_id, "");
            TextViewUtils.setText((TextView) item.findViewById(R.id.tv_number), unit.number, "");
            TextViewUtils.setText((TextView) item.findViewById(R.id.tv_content), unit.content, "");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HomeSchoolUnitDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("targets", new ArrayList<>(targets));
                    bundle.putParcelable("homeSchoolUnit", unit);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            holder.ll_units.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<GroupHomeSchoolUnit> datas, List<Target> targets) {
        this.mDatas = datas;
        this.targets = targets;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_groupName;
        LinearLayout ll_units;

        public MyViewHolder(View view) {
            super(view);
            tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
            ll_units = (LinearLayout) view.findViewById(R.id.ll_units);
        }
    }
}

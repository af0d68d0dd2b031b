/*
 * Renders home-school records as a list of dated groups, each holding a non-scrolling inner list
 * of that day's per-subject entries. The outer RecyclerView binds one GroupHomeSchoolUnit per row
 * and builds a fresh UnitAdapter over its homeSchoolUnits. Tapping an inner row opens
 * HomeSchoolUnitDetailActivity with that unit and the shared targets list. setDatas replaces the
 * groups and the targets together, and the click reads the targets field at tap time, so the
 * detail screen gets the targets current at that moment.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.HomeSchoolUnitDetailActivity;
import com.Garmelix.EZhiXueParents.bean.GroupHomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.HomeSchoolUnit;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校联合按天分组：每组一个日期，下列当天各科的记录；点一条记录打开详情
 */
public class HomeSchoolUnitGroupAdapter extends RecyclerView.Adapter<HomeSchoolUnitGroupAdapter.MyViewHolder> {

    private Context mContext;
    private List<GroupHomeSchoolUnit> mDatas;
    /**
     * Only passed on to the detail screen; no row is drawn from it.
     */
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
        final GroupHomeSchoolUnit group = mDatas.get(position);
        TextViewUtils.setText(holder.tv_groupName, group.groupName, "");
        // A new inner adapter is made on every bind, so a recycled holder shows only the group
        // just bound.
        holder.lv_homeschool.setAdapter(new UnitAdapter(group.homeSchoolUnits));
        // The listener is replaced on every bind and captures the group just bound. Its position
        // parameter is the inner list row and shadows the outer position.
        holder.lv_homeschool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HomeSchoolUnitDetailActivity.class);
                Bundle bundle = new Bundle();
                // Copied into an ArrayList because putParcelableArrayList takes an ArrayList.
                // targets must be non-null here, since the ArrayList copy constructor rejects
                // null.
                bundle.putParcelableArrayList("targets", new ArrayList<>(targets));
                bundle.putParcelable("homeSchoolUnit", group.homeSchoolUnits.get(position));
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero groups.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Both lists are swapped before notifyDataSetChanged, so the rebind sees groups and targets
     * that belong together.
     */
    public void setDatas(List<GroupHomeSchoolUnit> datas, List<Target> targets) {
        this.mDatas = datas;
        this.targets = targets;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_groupName;
        NoScrollListView lv_homeschool;

        public MyViewHolder(View view) {
            super(view);
            tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
            lv_homeschool = (NoScrollListView) view.findViewById(R.id.lv_homeschool);
        }
    }

    /**
     * 一天之内各科的记录：科目、达成数/目标数、学习内容
     */
    private class UnitAdapter extends BaseAdapter {
        /**
         * One day's entries; getCount treats null as empty, so getView is then never called.
         */
        private List<HomeSchoolUnit> units;

        UnitAdapter(List<HomeSchoolUnit> units) {
            this.units = units;
        }

        @Override
        public int getCount() {
            return units == null ? 0 : units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given. Because there is no view holder, the
            // three TextViews are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.items_homeschoolunit, parent, false);
            }
            HomeSchoolUnit unit = units.get(position);
            // The subject column shows subject_id itself, not a looked-up subject name.
            TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_subject), unit.subject_id, "");
            TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_number), unit.number, "");
            TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_content), unit.content, "");
            return convertView;
        }
    }
}

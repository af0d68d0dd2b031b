/*
 * Lists nutritional-component entries, one row per bean, showing a component name and its content
 * text. Both TextViews are filled through TextViewUtils.setText, each with its own third argument.
 * The list can be swapped with setDatas, which redraws every row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.LunchProjectNutritionalComponents;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.List;

public class LunchProjectNutritionalComponentsAdapter extends RecyclerView.Adapter<LunchProjectNutritionalComponentsAdapter.MyViewHolder> {

    private List<LunchProjectNutritionalComponents> mDatas;
    private Context mContext;

    public LunchProjectNutritionalComponentsAdapter(Context context, List<LunchProjectNutritionalComponents> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_nutritional_components, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        LunchProjectNutritionalComponents bean = mDatas.get(position);
        // TextViewUtils.setText gets the view, the bean value and a further string: empty here,
        // and "暂无" ("none yet") for the content below.
        TextViewUtils.setText(holder.tv_components,bean.components,"");
        TextViewUtils.setText(holder.tv_content,bean.content,"暂无");
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_components;//菜肴名称
        TextView tv_content;//内容

        public MyViewHolder(View view) {
            super(view);
            tv_components = (TextView) view.findViewById(R.id.tv_components);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives and
        // filled later through setDatas.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setDatas(List<LunchProjectNutritionalComponents> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

}

/*
 * Shows one row per ListInfo, giving the material name, date and supplier, and hands taps on the
 * supplier area to a listener the host sets. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder from mDatas. The list can be swapped later through setDatas, which refreshes
 * every row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.ListInfo;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.List;

public class LunchProjectSupplierAdapter extends RecyclerView.Adapter<LunchProjectSupplierAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied. A null list is allowed and counts as zero rows.
     */
    private List<ListInfo> mDatas;
    private Context mContext;

    public LunchProjectSupplierAdapter(Context context, List<ListInfo> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    /**
     * Stays null until setOnItemClickListener is called, and the null check in the click handler
     * ignores taps until then.
     */
    private OnItemListener onItemListener = null;

    @Override
    public LunchProjectSupplierAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_supplier, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);

        ListInfo listInfo = mDatas.get(position);
        TextViewUtils.setText(holder.tv_food, listInfo.material_name, "");
        TextViewUtils.setText(holder.tv_date, listInfo.date, "");
        // Unlike the food and date lines, the supplier line passes "暂无" as the third argument to
        // TextViewUtils.setText.
        TextViewUtils.setText(holder.tv_foodCompany, listInfo.provide, "暂无");


        // A new listener is attached on each bind and replaces the one from the row's earlier
        // position, so a recycled holder reports the position it was last bound to.
        holder.ll_foodCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which also refreshes the positions that the
     * click handlers report.
     */
    public void setDatas(List<ListInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    // 自定义一个接口，定义一个监听方法
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    // 提供设置监听的方法
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_foodCompany;
        TextView tv_food;
        TextView tv_date;
        TextView tv_foodCompany;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_food = (TextView) itemView.findViewById(R.id.tv_food);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_foodCompany = (TextView) itemView.findViewById(R.id.tv_foodCompany);
            ll_foodCompany = (LinearLayout) itemView.findViewById(R.id.ll_foodCompany);
        }
    }
}

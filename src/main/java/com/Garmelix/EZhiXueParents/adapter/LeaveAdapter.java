/*
 * Shows leave requests as rows with type, approval status, time range and reason. Sick-leave rows
 * also get a return-to-school button whose label depends on is_infection. Data comes in through
 * the constructor or setDatas. Taps on the row and on the button go to one optional listener,
 * along with the bound Leave.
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
import com.Garmelix.EZhiXueParents.bean.Leave;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

/**
 * 请假列表：类型、审批状态、起止时间、原因；病假行多一个返校申请按钮
 */
public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.MyViewHolder> {

    private Context mContext;
    private List<Leave> mDatas;
    private OnLeaveClickListener mListener;

    public LeaveAdapter(Context context, List<Leave> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_leave, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Leave leave = mDatas.get(position);
        // The third argument is chosen from leaveType: "sick_leave" gives the sick-leave label,
        // and any other type gives the personal-leave label.
        TextViewUtils.setText(holder.tv_type, leave.leaveTypeName,
                "sick_leave".equals(leave.leaveType) ? "病假" : "事假");
        // Status codes "0", "1" and "2" map to pending, approved and rejected; any other value is
        // passed straight to the view.
        if ("0".equals(leave.status)) {
            holder.tv_status.setText("待审批");
        } else if ("1".equals(leave.status)) {
            holder.tv_status.setText("同意");
        } else if ("2".equals(leave.status)) {
            holder.tv_status.setText("拒绝");
        } else {
            TextViewUtils.setText(holder.tv_status, leave.status, "");
        }
        // Both ends are formatted with the same pattern and joined by " ~ ".
        holder.tv_time.setText(TimeUtils.timeStamp2Date(leave.start_time, "yyyy-MM-dd HH:mm") + " ~ "
                + TimeUtils.timeStamp2Date(leave.end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_reason, leave.reason, "");
        if ("sick_leave".equals(leave.leaveType)) {
            holder.tv_return.setVisibility(View.VISIBLE);
            // A null or empty is_infection gives the apply label; any other value gives the modify
            // label.
            holder.tv_return.setText(TextUtils.isEmpty(leave.is_infection) ? "返校申请" : "修改返校申请");
        } else {
            // GONE removes the button's space on rows that are not sick leave. Its listener is
            // still set below, but a hidden view gets no taps.
            holder.tv_return.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The Leave captured at bind time is passed, so the listener gets the object
                    // itself rather than a position.
                    mListener.onItemClick(v, leave);
                }
            }
        });
        holder.tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnClick(leave);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Leave> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnLeaveClickListener(OnLeaveClickListener listener) {
        mListener = listener;
    }

    public interface OnLeaveClickListener {
        void onItemClick(View view, Leave leave);

        void onReturnClick(Leave leave);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type, tv_status, tv_time, tv_reason, tv_return;

        public MyViewHolder(View v) {
            super(v);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_reason = (TextView) v.findViewById(R.id.tv_reason);
            tv_return = (TextView) v.findViewById(R.id.tv_return);
        }
    }
}

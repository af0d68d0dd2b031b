/*
 * Shows a list of Rst notices in a RecyclerView, one items_notify row each, with title, creator,
 * formatted creation time and an unread marker. The list comes from the constructor or from
 * setDatas. With no list, the row count is zero. A row tap is passed to the registered listener
 * together with the Rst that was last bound to that row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.MyViewHolder> {
    private Context mContext;
    private List<Rst> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Leaves mDatas null until setDatas is called, so no rows appear.
     */
    public NotifyAdapter(Context context) {
        this.mContext = context;
    }

    public NotifyAdapter(Context context, List<Rst> datas) {
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_notify, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);
        // The tap handler is attached once per holder and reads the record from the view's tag. It
        // does nothing until a listener is set.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 绑定数据
        holder.itemView.setTag(mDatas.get(position));
        Rst rst = mDatas.get(position);
        TextViewUtils.setText(holder.tv_title, rst.message_title, "");
        // The view named tv_type shows the creator's name.
        TextViewUtils.setText(holder.tv_type, rst.createName, "");
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"), "");
        // Only a read_flag of exactly "0" shows the unread marker. INVISIBLE keeps its space in
        // the row.
        if (rst.read_flag.equals("0") == true) {
            holder.iv_read.setVisibility(View.VISIBLE);
        } else {
            holder.iv_read.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setDatas(List<Rst> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst rst);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_type;
        TextView tv_time;
        ImageView iv_read;

        public MyViewHolder(View view) {
            super(view);
            // tv_title is bound to the view with id tv_reason, so the message title appears there.
            tv_title = (TextView) view.findViewById(R.id.tv_reason);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            iv_read = (ImageView) view.findViewById(R.id.iv_notify_read);
        }
    }
}

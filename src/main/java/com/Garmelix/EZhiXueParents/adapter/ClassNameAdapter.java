/*
 * Shows one row per ClassName record with its subject, teacher name, creation time, remark and a
 * status icon. A single click listener is attached when each row view is created; every bind
 * stores the row's record as the view tag, and the listener reads it back so the callback receives
 * the record the row currently shows. The owner registers the callback with setOnItemClickListener
 * and swaps the data with setDatas, which redraws every row.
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
import com.Garmelix.EZhiXueParents.bean.ClassName;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

public class ClassNameAdapter extends RecyclerView.Adapter<ClassNameAdapter.MyViewHolder> {

    private Context mContext;
    private List<ClassName> mDatas;// 列表数据

    // 列表点击事件监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ClassNameAdapter(Context context, List<ClassName> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.items_classname, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);

        // One listener per view for its whole life; it does not capture a position, so it stays
        // correct when the view is recycled.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no callback is registered.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (ClassName) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 将整个 item 的 View 设置 tag
        holder.itemView.setTag(mDatas.get(position));

        // Same object as the tag just set; the click listener depends on that tag being refreshed
        // here on every bind.
        ClassName className = mDatas.get(position);

        //科目
        TextViewUtils.setText(holder.tv_subject, className.subject_name, "");
        //老师
        TextViewUtils.setText(holder.tv_name, className.teacher_name, "");
        //时间
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(className.create_date, "yyyy-MM-dd HH:mm"), "");
        //备注
        TextViewUtils.setText(holder.tv_remark, className.remark, "[暂无备注]");

        //考勤状态图标
        String status = className.status;
        // Only statuses "0" and "4" set an icon; a null or other status shows none.
        holder.iv_status.setImageDrawable(null);
        if (status != null) {
            // For example status "4" fails the first test and gets check_in_late, while "1"
            // matches neither and keeps the drawable cleared above.
            if ("0".equals(status)) {
                holder.iv_status.setImageResource(R.mipmap.check_in_unarrive);
            } else if ("4".equals(status)) {
                holder.iv_status.setImageResource(R.mipmap.check_in_late);
            }
        }
    }

    /**
     * 存放列表项子控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_subject;
        TextView tv_time;
        ImageView iv_status;
        TextView tv_remark;

        public MyViewHolder(View v) {
            super(v);
            tv_subject = (TextView) v.findViewById(R.id.tv_subject);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_remark = (TextView) v.findViewById(R.id.tv_remark);
            iv_status = (ImageView) v.findViewById(R.id.iv_status);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and notifies a full change.
     */
    public void setDatas(List<ClassName> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 条目单击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ClassName className);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}

/*
 * Binds home-page messages to swipeable rows showing a type icon, title, sender, absolute and
 * relative time, and an unread marker. The hosting screen supplies data through setDatas and
 * learns about taps through two optional callbacks: one for the row body and one for the hide
 * button, which also receives the holder. The constructor sets no list, so the adapter shows
 * nothing until setDatas is called.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

/**
 * 首页消息列表：类型图标、标题、发送人、时间、未读标记，侧滑出“隐藏”按钮
 */
public class HomepageNotifyAdapter extends RecyclerView.Adapter<HomepageNotifyAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until setDatas; getItemCount treats null as empty.
     */
    private List<Rst> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnHideItemListener mOnHideItemListener;

    public HomepageNotifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_homepage_notify, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Rst rst = mDatas.get(position);
        TextViewUtils.setText(holder.tv_title, rst.message_title, "");
        TextViewUtils.setText(holder.tv_create_by, rst.createName, "");
        // create_date is a timestamp string. The next line parses the same value with Long.valueOf
        // for the relative time, so it must hold a decimal number.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(holder.tv_time_distance, TimeUtils.getTimeDistance(Long.valueOf(rst.create_date)), "");
        // The icon is found by name: img_name, lowercased, is resolved as a mipmap resource in the
        // app's own package. When img_name is null, no image is set on this bind.
        if (rst.img_name != null) {
            // Resources and package name come from the application context, not from the adapter's
            // context.
            Context app = MyApplication.applicationContext;
            holder.iv_type.setImageResource(app.getResources().getIdentifier(rst.img_name.toLowerCase(), "mipmap", app.getPackageName()));
        }
        // A read_flag of "0" shows the marker. Any other value, null included, hides it but keeps
        // its space, because it uses INVISIBLE rather than GONE.
        holder.iv_read.setVisibility("0".equals(rst.read_flag) ? View.VISIBLE : View.INVISIBLE);
        holder.rl_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is the one captured when this row was bound.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHideItemListener != null) {
                    mOnHideItemListener.onHideItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnHideItemClickListener(OnHideItemListener listener) {
        this.mOnHideItemListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnHideItemListener {
        /**
         * Receives the row's holder as well as its position, so the listener can reach that row's
         * views.
         */
        void onHideItemClick(MyViewHolder holder, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type, iv_read;
        TextView tv_title, tv_create_by, tv_time, tv_time_distance;
        RelativeLayout rl_notify;
        Button btnHide;

        public MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_notify_type);
            iv_read = (ImageView) view.findViewById(R.id.iv_notify_read);
            tv_title = (TextView) view.findViewById(R.id.tv_notify_title);
            tv_create_by = (TextView) view.findViewById(R.id.tv_notify_create_by);
            tv_time = (TextView) view.findViewById(R.id.tv_notify_time);
            tv_time_distance = (TextView) view.findViewById(R.id.tv_time_distance);
            rl_notify = (RelativeLayout) view.findViewById(R.id.rl_notify);
            btnHide = (Button) view.findViewById(R.id.btnHide);
        }
    }
}

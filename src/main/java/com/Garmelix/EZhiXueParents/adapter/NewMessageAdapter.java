/*
 * Shows a list of Rst message records in a RecyclerView, one items_new_message row each, filled
 * with the title, the creator, the creation time, how long ago it was created, an unread marker
 * and a type icon looked up by name. The list comes from the constructor or later from setDatas,
 * which swaps the reference and redraws every row. Until a list is given, getItemCount reports
 * zero. A tap on a row's rl_notify layout goes, with the row's adapter position, to the listener
 * set through setOnItemClickListener.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;

public class NewMessageAdapter extends RecyclerView.Adapter<NewMessageAdapter.MyViewHolder> {
    private Context context;
    private List<Rst> mDatas;
    /**
     * Receives row taps from rl_notify. It is called directly from the click handler bound in
     * onBindViewHolder.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Leaves mDatas null, so the list shows nothing until setDatas supplies data.
     */
    public NewMessageAdapter(Context context) {
        this.context = context;
    }

    public NewMessageAdapter(Context context, List<Rst> datas) {
        this.mDatas = datas;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_new_message, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row's view carries its Rst as a tag, so code holding only the view can get back the
        // record.
        holder.itemView.setTag(mDatas.get(position));
        Rst rst = mDatas.get(position);
        TextViewUtils.setText(holder.tv_title, rst.message_title, "");
        TextViewUtils.setText(holder.tv_create_by, rst.createName, "");
        // create_date is formatted with the pattern yyyy-MM-dd HH:mm, giving for example 2-digit
        // month and 24-hour clock.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"), "");
        // The icon name is lowercased and resolved as a mipmap resource in the app package, so
        // "Notice" becomes "notice". When img_name is null the icon is not touched and keeps
        // whatever the reused holder last showed.
        if (rst.img_name != null)
            holder.iv_type.setImageResource(getResourceId(lowerString(rst.img_name)));
        // Only a read_flag of exactly "0" shows the unread marker. INVISIBLE rather than GONE
        // keeps the row layout the same width either way.
        if (rst.read_flag.equals("0") == true) {
            holder.iv_read.setVisibility(View.VISIBLE);
        } else {
            holder.iv_read.setVisibility(View.INVISIBLE);
        }
        // Long.valueOf needs create_date to be a plain numeric string; anything else throws
        // NumberFormatException during binding.
        TextViewUtils.setText(holder.tv_time_distance, TimeUtils.getTimeDistance(Long.valueOf(rst.create_date)), "");
        // A new listener is made on every bind so that it captures this bind's position.
        holder.rl_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows, since no finer change is
     * reported.
     */
    public void setDatas(List<Rst> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        TextView tv_title;
        TextView tv_create_by;
        TextView tv_time;
        ImageView iv_read;
        TextView tv_time_distance;
        RelativeLayout rl_notify;

        public MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_notify_type);
            iv_read = (ImageView) view.findViewById(R.id.iv_notify_read);
            tv_title = (TextView) view.findViewById(R.id.tv_notify_title);
            tv_create_by = (TextView) view.findViewById(R.id.tv_notify_create_by);
            tv_time = (TextView) view.findViewById(R.id.tv_notify_time);
            tv_time_distance = (TextView) view.findViewById(R.id.tv_time_distance);
            rl_notify = (RelativeLayout) view.findViewById(R.id.rl_notify);
        }
    }

    private String lowerString(String string) {
        return string.toLowerCase();
    }

    /**
     * Looks up through the application context, not the adapter's context. getIdentifier returns 0
     * when no mipmap of that name exists.
     */
    public int getResourceId(String imageName) {
        Context context = MyApplication.applicationContext;
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }
}

/*
 * Displays comments in a RecyclerView, each row showing the replier's avatar, name, time and a
 * nested non-scrolling list of replies drawn by CommentListAdapter. A row click listener is
 * attached once per created view and reads the row's data from the view tag set during bind. Each
 * bind also builds a new reply adapter for that comment and installs avatar and reply handlers
 * that report the row's group position and, for replies, the index within the nested list. The
 * owner registers the three callbacks through the setters and replaces the data with setDatas.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Comment;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollListView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {

    private Context mContext;
    private List<Comment> mDatas;// 列表数据
    /**
     * Holds the reply adapter made by the most recent bind; each bind replaces it, so it refers
     * only to the last bound row.
     */
    private CommentListAdapter mAdapter;

    // 列表点击事件监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPhotoClickListener onPhotoClickListener;
    private OnCommentItemClickListener onCommentItemClickListener;

    public CommentAdapter(Context context, List<Comment> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.items_comment, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);

        // Attached once per created view; the data it passes on comes from the view tag set in
        // onBindViewHolder, not from a captured position.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, taps on the row are ignored.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int groupPosition) {
        // 将整个 item 的 View 设置 tag
        holder.itemView.setTag(mDatas.get(groupPosition));

        Comment comment = mDatas.get(groupPosition);

        //头像
        Glide.with(mContext)
                .load(comment.userPhoto)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(holder.iv_photo);

        // 用户名
        TextViewUtils.setText(holder.tv_name, comment.reply_userName, "");
        // 时间
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(comment.create_date, "yyyy-MM-dd HH:mm"), "");

        // When commentList is null, the nested list is emptied, so a reused view does not keep
        // the replies of the row it showed before.
        if (comment.commentList != null) {
            // A new adapter per bind, holding this comment's replies list by reference.
            mAdapter = new CommentListAdapter(mContext, comment.commentList);
            holder.lv_commentList.setAdapter(mAdapter);
        } else {
            holder.lv_commentList.setAdapter(null);
        }
        // 评论列表 点击事件
        holder.lv_commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCommentItemClickListener.onCommentItemClickListener(holder, groupPosition, position);
            }
        });
        // 头像 点击事件
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhotoClickListener.onPhotoClickListener(holder, groupPosition);
            }
        });

    }

    /**
     * 存放列表项子控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_name;
        TextView tv_time;
        NoScrollListView lv_commentList;

        public MyViewHolder(View v) {
            super(v);
            iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            lv_commentList = (NoScrollListView) v.findViewById(R.id.lv_commentList);
            // Done once per holder at creation, since the setting stays with the reused nested
            // list.
            lv_commentList.setDivider(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();

    }

    /**
     * Replaces the list reference and rebinds every visible row, which also rebuilds each nested
     * reply adapter.
     */
    public void setDatas(List<Comment> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * 条目单击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst rst);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 头像单击事件
     */
    public static interface OnPhotoClickListener {
        void onPhotoClickListener(MyViewHolder viewHolder, int groupPosition);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    /**
     * 评论单击事件
     */
    public static interface OnCommentItemClickListener {
        void onCommentItemClickListener(MyViewHolder viewHolder, int groupPosition, int position);
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.onCommentItemClickListener = listener;
    }
}

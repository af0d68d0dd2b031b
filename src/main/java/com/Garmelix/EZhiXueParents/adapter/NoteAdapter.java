/*
 * Lays out a feed of Rst posts in a RecyclerView, one items_note card each. Each card shows a
 * circular avatar through Glide, the author, the time, Base64-decoded text, praise and comment
 * counts, a praise icon and a grid of photos from a comma-separated url string. Tapping a photo
 * opens PictureBrowseActivity with every url and the tapped index. Taps on the card, the praise
 * area, the comment area, the avatar and the grid's blank space each go to their own listener
 * interface, with the holder, the row position or the Rst. setDatas swaps the list and redraws.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.utils.Base64Utils;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;
import com.Garmelix.EZhiXueParents.widget.NoScrollGridView;
import com.bumptech.glide.Glide;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.MyViewHolder> {
    private Context mContext;
    private List<Rst> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPraiseClickListener onPraiseClickListener = null;
    private OnDiscussClickListener onDiscussClickListener;
    private OnPhotoClickListener onPhotoClickListener;
    /**
     * Called when the blank part of a post's photo grid is touched, with the holder and that
     * post's Rst.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    /**
     * 传递过来的图片url
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * 图片的下标
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public NoteAdapter(Context context, List<Rst> datas) {
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_note, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);
        // The card click is wired once per holder and reads the Rst from the view's tag.
        // onBindViewHolder sets that tag, so a tap reports the post last bound to that view.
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
        final Rst rst = mDatas.get(position);
        // The text and the photo grid are set only when the post has them. Keeping this holder out
        // of recycling stops a reused view from showing the previous post's grid or content.
        holder.setIsRecyclable(false);
        // Missing or failed avatars fall back to default_avatar. GlideCircleTransform crops the
        // image to a circle.
        Glide.with(mContext).load(rst.userPhoto).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_name, rst.createName, "");
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"), "");
        TextViewUtils.setText(holder.tv_praise_count, rst.point, "");
        TextViewUtils.setText(holder.tv_discuss_count, rst.count, "");
        // A null content leaves the text view as inflated. Otherwise the text is Base64-decoded
        // before it is shown.
        if (rst.content != null) {
            String content = Base64Utils.decode(rst.content);
            TextViewUtils.setText(holder.tv_content, content, "");
        }
        // A point_flag of "0", or one that is null or empty, shows the unpraised icon. Any other
        // value counts as praised.
        if ("0".equals(rst.point_flag) || TextUtils.isEmpty(rst.point_flag)) {
            holder.iv_praise.setImageResource(R.mipmap.circle_unpraise);
        } else {
            holder.iv_praise.setImageResource(R.mipmap.circle_praise);
        }
        // Blank or null photo strings skip the grid. "a.jpg,b.jpg" splits into two urls, and both
        // the grid and the browser use them.
        if (rst.photo != null && rst.photo.trim().length() != 0) {
            final String[] urls = rst.photo.split(",");
            PictureGridViewAdapter pictureGridViewAdapter = new PictureGridViewAdapter(mContext, urls);
            holder.gridView.setAdapter(pictureGridViewAdapter);
            // Returning true marks the touch on empty grid space as handled, after the listener
            // has received this post's Rst.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int index) {
                    // 你点击到空白区域后想要做的事情
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, rst);
                    return true;
                }
            });
            // This position is the tapped image's index in the grid, not the row position. Tapping
            // the second picture passes index 1 along with the whole urls array.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        // The praise, comment and avatar handlers capture the row position at bind time and skip
        // silently when no listener is set.
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPraiseClickListener != null) {
                    onPraiseClickListener.onPraiseClickListener(holder, position);
                }
            }
        });
        holder.ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDiscussClickListener != null) {
                    onDiscussClickListener.onDiscussClickListener(holder, position);
                }
            }
        });
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClickListener(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the caller's list by reference and redraws every card.
     */
    public void setDatas(List<Rst> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        this.onPraiseClickListener = listener;
    }

    public void setOnDiscussClickListener(OnDiscussClickListener listener) {
        this.onDiscussClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst rst);
    }

    /**
     * The praise, comment and avatar callbacks get the holder itself, so the caller can update
     * that card's views, such as iv_praise or the counts, in place.
     */
    public interface OnPraiseClickListener {
        void onPraiseClickListener(MyViewHolder holder, int position);
    }

    public interface OnDiscussClickListener {
        void onDiscussClickListener(MyViewHolder holder, int position);
    }

    public interface OnPhotoClickListener {
        void onPhotoClickListener(MyViewHolder holder, int position);
    }

    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, Rst rst);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        NoScrollGridView gridView;
        LinearLayout ll_praise;
        LinearLayout ll_discuss;
        ImageView iv_praise;
        TextView tv_praise_count;
        TextView tv_discuss_count;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
            ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            tv_praise_count = (TextView) view.findViewById(R.id.tv_praise_count);
            tv_discuss_count = (TextView) view.findViewById(R.id.tv_discuss_count);
        }
    }
}

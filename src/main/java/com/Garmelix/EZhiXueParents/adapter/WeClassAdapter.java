/*
 * Presents WeClass entries as rows with a cover image, title, duration text, creator name and a
 * round creator photo; both images are loaded through Glide. A tap on a row goes to the item
 * listener along with the WeClass kept in the row's tag. A tap on the photo goes to the photo
 * listener along with both the holder and the WeClass bound to that row. Both listeners are set
 * through setters after construction, and setDatas swaps the list and redraws all rows.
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
import com.Garmelix.EZhiXueParents.bean.WeClass;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.bumptech.glide.Glide;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;

import java.util.List;

public class WeClassAdapter extends RecyclerView.Adapter<WeClassAdapter.MyViewHolder>{

    private List<WeClass> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPhotoClickListener mOnPhotoClickListener = null;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_weclass;
        ImageView iv_broad;
        TextView tv_title;
        TextView tv_duration;
        TextView tv_name;
        ImageView iv_photo;
        RelativeLayout rl_weclass;

        public MyViewHolder(View view){
            super(view);
            iv_weclass = (ImageView) view.findViewById(R.id.iv_weclass);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            rl_weclass = (RelativeLayout) view.findViewById(R.id.rl_weclass);
        }
    }

    public WeClassAdapter(Context mContext, List<WeClass> beans) {
        this.mDatas = beans;
        this.mContext = mContext;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_weclass,parent,false);
        WeClassAdapter.MyViewHolder holder = new WeClassAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null){
                    // Row clicks are dropped while no item listener is set.
                    mOnItemClickListener.onItemClick(view,(WeClass) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The tag holds the item so the row click listener created in onCreateViewHolder can find
        // it.
        holder.itemView.setTag(mDatas.get(position));
        final WeClass weClass = mDatas.get(position);
        TextViewUtils.setText(holder.tv_title,weClass.title,"");
        // The cover is loaded without a placeholder or error image, unlike the creator photo
        // below.
        Glide.with(mContext).load(weClass.image).into(holder.iv_weclass);
        // The videos field is what fills the duration label.
        TextViewUtils.setText(holder.tv_duration,weClass.videos,"");
        TextViewUtils.setText(holder.tv_name,weClass.create_userName,"");
        // Shows usericon while the creator photo loads and also when it fails to load, and crops
        // the result to a circle with GlideCircleTransform.
        Glide.with(mContext).load(weClass.create_userPhoto)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
        // A new listener is set on every bind so that it captures this row's holder and WeClass.
        // Replacing the previous listener keeps a recycled view from reporting an old item.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnPhotoClickListener.onPhotoClick(holder,weClass);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<WeClass> newDatas) {
        this.mDatas = newDatas;
        // Makes the RecyclerView rebind every row against the new list.
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, WeClass weClass);
    }
    public interface OnPhotoClickListener {
        void onPhotoClick(MyViewHolder holder, WeClass weClass);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        mOnPhotoClickListener = listener;
    }
}

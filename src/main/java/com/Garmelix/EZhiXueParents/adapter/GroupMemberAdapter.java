/*
 * Shows group members in a RecyclerView. Each row has the member's name, a round photo loaded by
 * Glide with a user icon as fallback, and an owner label. The member list is kept by reference.
 * setDatas swaps it and returns the adapter for chaining, but it does not notify, so the caller
 * has to trigger the refresh.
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
import com.Garmelix.EZhiXueParents.bean.Member;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<Member> mDatas;


    public GroupMemberAdapter(Context context, List<Member> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<Member> getDatas() {
        return mDatas;
    }

    /**
     * Returning this lets a caller chain the refresh, for example
     * setDatas(list).notifyDataSetChanged().
     */
    public GroupMemberAdapter setDatas(List<Member> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_groupmember, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Member member = mDatas.get(position);
        holder.tv_name.setText(member.name);
        // The user icon shows while the photo loads and stays if the load fails.
        Glide.with(mContext)
                .load(member.photo)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(holder.iv_avatar);
        // Visibility is set in both branches because holders are recycled; otherwise a row reused
        // from an owner would keep the owner label.
        if (member.isOwner) {
            holder.tv_owner.setVisibility(View.VISIBLE);
        } else {
            holder.tv_owner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Looks up the three row views once, when the holder is created, so binding only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_avatar;
        TextView tv_owner;

        public ViewHolder(View inflate) {
            super(inflate);
            tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            iv_avatar = (ImageView) inflate.findViewById(R.id.iv_Avatar);
            tv_owner = (TextView) inflate.findViewById(R.id.tv_owner);
        }

    }
}

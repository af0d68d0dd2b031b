/*
 * Shows a list of accounts, one swipeable row per Account with its user name, avatar and a check
 * mark. onCreateViewHolder inflates a row and MyViewHolder looks up its child views once;
 * onBindViewHolder then fills them from mDatas and installs click handlers that hand the bound
 * position to two callbacks. The owner registers those callbacks with setOnItemClickListener and
 * setOnDeleteItemClickListener, and replaces the whole list with setDatas, which rebinds every
 * visible row.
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
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied; a null list is shown as zero rows by getItemCount.
     */
    private List<Account> mDatas;// 账号列表数据
    // 列表点击事件监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    //item 中按钮点击事件
    private OnDeleteItemListener mOnDeleteItemClickListener = null;

    public AccountAdapter(Context context, List<Account> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.items_account, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 将整个 item 的 View 设置 tag
        holder.itemView.setTag(position);

        Account account = mDatas.get(position);

        // 账号
        TextViewUtils.setText(holder.tv_account, account.userName, "");

        // Both branches are needed because holders are reused: without the GONE branch a recycled
        // row would keep the check mark of the account it showed before.
        if (account.isCheck) {
            holder.iv_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_check.setVisibility(View.GONE);
        }
        // The usericon drawable is shown while the photo loads and also when loading fails.
        Glide.with(mContext)
                .load(account.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(holder.iv_photo);

        // 左右滑
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        //是否可滑动
        holder.swipeMenuLayout.setSwipeEnable(true);
        // 删除
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteItemClickListener.onDeleteItemClick(holder, position);
            }
        });

        // 选中
        holder.rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * 存放列表项子控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_account;
        ImageView iv_check;
        ImageView iv_photo;
        SwipeMenuLayout swipeMenuLayout;
        Button btnDelete;
        RelativeLayout rl_account;

        public MyViewHolder(View v) {
            super(v);
            tv_account = (TextView) v.findViewById(R.id.tv_account);
            iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            iv_check = (ImageView) v.findViewById(R.id.iv_check);
            swipeMenuLayout = (SwipeMenuLayout) v.findViewById(R.id.swipeMenuLayout);
            btnDelete = (Button) v.findViewById(R.id.btnDelete);
            rl_account = (RelativeLayout) v.findViewById(R.id.rl_account);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been given.
        return mDatas == null ? 0 : mDatas.size();

    }

    /**
     * Swaps the list reference and signals a full change, so every visible row is rebound from the
     * new data.
     */
    public void setDatas(List<Account> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 条目单击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 删除单击事件
     */
    public static interface OnDeleteItemListener {
        void onDeleteItemClick(MyViewHolder viewHolder, int position);
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener listener) {
        this.mOnDeleteItemClickListener = listener;
    }
}

/*
 * Lists evaluation categories, each row showing a category name and a star rating taken from an
 * RstList item. One click listener is attached when a row view is created; each bind stores the
 * row's item as the view tag, and the listener reads that tag back so the callback gets whatever
 * the row currently shows. The owner registers callbacks through the setters and replaces the list
 * with setDatas, which redraws all rows.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Rst;
import com.Garmelix.EZhiXueParents.bean.RstList;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.widget.RatingBar;

import java.util.List;

public class AssessTypeAdapter extends RecyclerView.Adapter<AssessTypeAdapter.MyViewHolder> {

    private Context mContext;
    private List<RstList> mDatas;// 列表数据
    // 列表点击事件监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    // 评分改变监听
    private OnRatingChangeClickListener mRatingChangeClickListener = null;


    public AssessTypeAdapter(Context context, List<RstList> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.items_assesstype, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);

        // Set once per created view rather than on every bind; because the data comes from the
        // tag, a recycled view reports its new item without a new listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, taps are ignored.
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 将整个 item 的 View 设置 tag
        holder.itemView.setTag(mDatas.get(position));

        RstList rstList = mDatas.get(position);

        //评价类型
        TextViewUtils.setText(holder.tv_name, rstList.dictTypeName, "");

        //设置评价等级星级
        if (rstList.score == null) {
            // A null score shows zero stars rather than leaving the stars of a recycled row.
            holder.rb.setStar(0f);
        } else {
            holder.rb.setStar(Float.valueOf(rstList.score));
        }
        //禁止手动点击评分
        holder.rb.setClickable(false);
    }

    /**
     * 存放列表项子控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        RatingBar rb;

        public MyViewHolder(View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            rb = (RatingBar) v.findViewById(R.id.rb);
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
    public void setDatas(List<RstList> datas) {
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
     * 评分改变事件
     */
    public static interface OnRatingChangeClickListener {
        void onRatingChange(int position, float score);
    }

    public void setRatingChangeClickListener(OnRatingChangeClickListener listener) {
        this.mRatingChangeClickListener = listener;
    }

}

/*
 * Lists lunch dishes, or one placeholder row when the list is empty. getItemCount and
 * getItemViewType both check the list size, so an empty list yields a single VIEW_TYPE_EMPTY row
 * and onCreateViewHolder inflates the empty layout for it. Dish rows show the food and variety
 * names and a rounded cover loaded by Glide. Tapping the cover opens PictureBrowseActivity with
 * that one image. Tapping the detail text reports the holder and position to the OnItemListener
 * set through setOnItemClickListener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXueParents.bean.LunchProjectFood;
import com.Garmelix.EZhiXueParents.utils.GlideRoundTransform;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectFoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types that getItemViewType returns: the placeholder for an empty list and a normal dish
     * row.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private List<LunchProjectFood> mDatas;


    public LunchProjectFoodsAdapter(Context context, List<LunchProjectFood> list) {
        this.mDatas = list;
        mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_EMPTY:
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.empty_view_lunch_project, viewGroup, false);
                // An anonymous subclass is used because ViewHolder is abstract. The placeholder
                // needs no bound fields.
                return new RecyclerView.ViewHolder(view) {
                };
            case VIEW_TYPE_ITEM:
            // Any unknown view type also falls through to a dish row.
            default:
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.items_lunchproject_foods, viewGroup, false);
                return new MyViewHolder(itemView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder holder is not a MyViewHolder, so it binds nothing and mDatas is never
        // indexed when the list is empty.
        if (holder instanceof MyViewHolder) {
            final LunchProjectFood lunchProjectFood = mDatas.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            TextViewUtils.setText(myViewHolder.tv_name, lunchProjectFood.foodName, "");
            TextViewUtils.setText(myViewHolder.tv_varietyOfDishes, lunchProjectFood.name, "");
            // Loads the cover with corner radius 3. The same food icon is shown while loading and
            // when loading fails.
            Glide
                    .with(mContext)
                    .load(lunchProjectFood.cover)
                    .transform(new GlideRoundTransform(mContext, 3))
                    .placeholder(R.mipmap.lunch_project_food_pic_icon)
                    .error(R.mipmap.lunch_project_food_pic_icon)
                    .into(myViewHolder.iv_cover);

            // Replaced on every bind, so a reused holder reports its latest position.
            myViewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(myViewHolder, position);
                    }
                }
            });

            myViewHolder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or null cover makes the tap do nothing. Otherwise the browser opens
                    // on the single URL at index 0.
                    if (!TextUtils.isEmpty(lunchProjectFood.cover)) {
                        String[] urls = {lunchProjectFood.cover};
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        intent.putExtra("image_index", 0);
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("image_urls", urls);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {

        // An empty list still reports one row, which is the placeholder.
        if (mDatas.size() == 0) {
            return 1;
        }
        return mDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // This must agree with getItemCount: with zero items, position 0 is the placeholder.
        if (mDatas.size() == 0)
            return VIEW_TYPE_EMPTY;
        return VIEW_TYPE_ITEM;
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setDatas(List<LunchProjectFood> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail; // 查看详情
        ImageView iv_cover; // 封面
        TextView tv_name;
        TextView tv_varietyOfDishes;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_varietyOfDishes = (TextView) itemView.findViewById(R.id.tv_varietyOfDishes);

        }
    }


    /**
     * Detail taps do nothing while this is null.
     */
    private OnItemListener onItemListener = null;



    public interface OnItemListener {
        void onItemClick(MyViewHolder myViewHolder,int position);
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


}

/*
 * Shows lunch add-meal and stop-meal requests as RecyclerView rows. onCreateViewHolder inflates
 * each row and gives it one click listener, and onBindViewHolder stores the row's position as the
 * view tag, which that listener reads back and passes to the OnRecyclerViewItemClickListener set
 * through setOnItemClickListener. Binding turns each request's state and type strings into labels,
 * colors and visible sections. Each state branch sets both ll_class and ll_opinion, so a recycled
 * row keeps nothing from the request it showed before. setDatas swaps the whole list and redraws
 * every row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;

import java.util.List;

public class LunchProjectAddAndStopMealAdapter extends RecyclerView.Adapter<LunchProjectAddAndStopMealAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing list. It may be null, which reads as zero rows.
     */
    private List<LunchProjectMeal> mDatas;

    /**
     * Clicks are ignored while this is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * 回调接口
     */
    public static interface OnRecyclerViewItemClickListener {
        /**
         * pos is the adapter position that onBindViewHolder stored as the row's tag.
         */
        void onItemClick(View view, int pos);
    }


    public LunchProjectAddAndStopMealAdapter(Context context, List<LunchProjectMeal> list) {
        this.mDatas = list;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_addandstopmeal,
                parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        // 注册点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag is the Integer that onBindViewHolder set, unboxed by the cast. A row
                    // is bound before it is shown, so the tag is present by the time it can be
                    // clicked.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    /**
     * Writes every visible field of the row for the request at position. Sections such as class,
     * opinion, money and avoided foods are hidden or shown on each call, because the holder may
     * still show an earlier request.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 设置tag作为参数
        holder.itemView.setTag(position);
        final LunchProjectMeal lunchProjectMeal = mDatas.get(position);

        holder.tv_createTime.setText(lunchProjectMeal.createTime);

        //0 审核中,1 通过,其他 未通过
        String state = lunchProjectMeal.state;
        // "0" means under review and "1" means approved. Any other value, including null, falls to
        // the rejected branch, which is the only one that shows the opinion row. The constant is
        // on the left of equals, so a null state does not throw.
        if ("0".equals(state)) {
            holder.tv_state.setText("审核进行中");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.lunch_project_state_yellow_color));
            holder.ll_class.setVisibility(View.GONE);
            holder.ll_opinion.setVisibility(View.GONE);
        } else if ("1".equals(state)) {
            holder.tv_state.setText("审核已通过");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.lunch_project_state_blue_color));
            // The class row shows only for an approved add-meal. With name and address it gives
            // the full sentence. With only a name it gives the short sentence. With no name it
            // shows "暂无", even if an address is present.
            if ("1".equals(lunchProjectMeal.type)) { //类型为 加餐 时才出现
                holder.ll_class.setVisibility(View.VISIBLE);
                //分班前后
                if (!TextUtils.isEmpty(lunchProjectMeal.lunchClassName) && !TextUtils.isEmpty(lunchProjectMeal.lunchClassAddress)) {
                    holder.tv_class.setText("您的孩子已被分到" + lunchProjectMeal.lunchClassName + "，就餐地点在" + lunchProjectMeal.lunchClassAddress);
                } else if (!TextUtils.isEmpty(lunchProjectMeal.lunchClassName) && TextUtils.isEmpty(lunchProjectMeal.lunchClassAddress)) {
                    holder.tv_class.setText("您的孩子已被分到" + lunchProjectMeal.lunchClassName);
                } else {
                    holder.tv_class.setText("暂无");
                }

            } else {
                holder.ll_class.setVisibility(View.GONE);
            }
            holder.ll_opinion.setVisibility(View.GONE);
        } else {
            holder.tv_state.setText("审核未通过");
            holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.lunch_project_state_red_color));
            holder.ll_class.setVisibility(View.GONE);
            holder.ll_opinion.setVisibility(View.VISIBLE);
        }

        //类型 1 加餐,其他 停餐
        if ("1".equals(lunchProjectMeal.type)) {  // 加餐
            holder.tv_section.setText("加餐时间段");
            holder.tv_type.setText("加");
            holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.lunch_project_state_blue_color));
            holder.rl_money.setVisibility(View.VISIBLE);
            // Add-meal cost is unit price times days, for example money "12.5" and days "4" give
            // 50.0. A non-numeric value throws NumberFormatException. If either is empty, tv_money
            // is emptied, so a recycled row's amount is not kept.
            if(!TextUtils.isEmpty(lunchProjectMeal.money) && !TextUtils.isEmpty(lunchProjectMeal.days)) {
                double price = Double.valueOf(lunchProjectMeal.money) * Integer.valueOf(lunchProjectMeal.days);
                holder.tv_money.setText(FormatUtils.getFormatMoney(price) + "元");
            } else {
                holder.tv_money.setText("");
            }
        } else { // 停餐
            holder.tv_section.setText("停餐时间段");
            holder.tv_type.setText("停");
            holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.lunch_project_state_red_color));
            holder.rl_money.setVisibility(View.GONE);
        }

        //明确到天
        holder.tv_sectionTime.setText(lunchProjectMeal.startTime.split(" ")[0] + "至" + lunchProjectMeal.endTime.split(" ")[0]);

        //申请说明
        if (TextUtils.isEmpty(lunchProjectMeal.content)) {
            // An empty or null explanation still fills the row with a "暂无" placeholder instead of
            // leaving the previous row's text.
            holder.tv_content.setText("申请说明：暂无");
        } else {
            holder.tv_content.setText("申请说明：" + lunchProjectMeal.content);

        }

        //不吃的食材
        if(TextUtils.isEmpty(lunchProjectMeal.avoidFood)){
            // The avoided-foods row is hidden when there is no text, so its text view needs no
            // reset.
            holder.ll_avoidFood.setVisibility(View.GONE);
        }else {
            holder.ll_avoidFood.setVisibility(View.VISIBLE);
            holder.tv_avoidFood.setText(lunchProjectMeal.avoidFood);
        }

        //审核意见
        if (TextUtils.isEmpty(lunchProjectMeal.opinions)) {
            // The opinion text is always written, even when the opinion row is hidden, so the row
            // never keeps stale text.
            holder.tv_opinion.setText("暂无");
        } else {
            holder.tv_opinion.setText(lunchProjectMeal.opinions);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Stores the given list reference itself, then redraws every row, because no finer change is
     * known.
     */
    public void setDatas(List<LunchProjectMeal> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_state; // 审核状态(审核进行中、审核已通过、审核未通过)
        TextView tv_type;//类型 加/停
        TextView tv_section; //停/加 餐时间段
        LinearLayout ll_remark;
        LinearLayout ll_opinion;


        TextView tv_createTime;
        TextView tv_sectionTime;
        TextView tv_content;

        //不吃的食材
        LinearLayout ll_avoidFood;
        TextView tv_avoidFood;

        //就餐班级位置
        LinearLayout ll_class;
        TextView tv_class;

        //加餐金额
        RelativeLayout rl_money;
        TextView tv_money;


        //审核意见
        TextView tv_opinion;

        /**
         * Each lookup casts to the type the layout is expected to hold there. A mismatched view in
         * the layout throws ClassCastException when the row is created.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_section = (TextView) itemView.findViewById(R.id.tv_section);
            ll_remark = (LinearLayout) itemView.findViewById(R.id.ll_remark);
            ll_opinion = (LinearLayout) itemView.findViewById(R.id.ll_opinion);


            tv_createTime = (TextView) itemView.findViewById(R.id.tv_createTime);
            tv_sectionTime = (TextView) itemView.findViewById(R.id.tv_sectionTime);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_opinion = (TextView) itemView.findViewById(R.id.tv_opinion);


            //不吃的食材
            ll_avoidFood = (LinearLayout)itemView.findViewById(R.id.ll_avoidFood);
            tv_avoidFood = (TextView)itemView.findViewById(R.id.tv_avoidFood);

            //就餐班级位置
            ll_class = (LinearLayout) itemView.findViewById(R.id.ll_class);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);

            //加餐金额
            rl_money = (RelativeLayout) itemView.findViewById(R.id.rl_money);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);

        }
    }

    /**
     * Passing null turns row clicks back into no-ops.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}

/*
 * Shows lunch-program sign-up records. Each appears as a four-step progress bar of dots,
 * connecting lines and step labels, plus a remark, meal period, fee, applicant and sign-up time.
 * onBindViewHolder chooses the step reached from the bean's state and payFlag strings, coloring
 * the steps reached blue and the rest gray. Each branch sets all four dots, all three lines, all
 * four labels, the remark and the time text, so a recycled holder keeps nothing of its previous
 * row. Fee and day count are parsed from strings at bind time.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.LunchProjectSignUp;
import com.Garmelix.EZhiXueParents.utils.FormatUtils;

import java.util.List;

public class LunchProjectSignUpAdapter extends RecyclerView.Adapter<LunchProjectSignUpAdapter.MyViewHolder> {

    private List<LunchProjectSignUp> mDatas;
    private Context mContext;

    public LunchProjectSignUpAdapter(Context context, List<LunchProjectSignUp> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_sign_up, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        LunchProjectSignUp bean = mDatas.get(position);
        // The meal period is start and end joined by "至" ("to"); a null end or start shows as
        // "null".
        holder.tv_eatSectionTime.setText(bean.eatStartTime + "至" + bean.eatEndTime);
        holder.tv_provide.setText(bean.provide);
        // Total is price per meal times number of meals: money "12.5" and days "20" give 250. The
        // text shows the total, then the price per meal and the count. Both strings go through
        // Double.valueOf, so a null or non-numeric money or days throws while binding.
        holder.tv_money.setText(FormatUtils.getFormatMoney(Double.valueOf(bean.money) * Double.valueOf(bean.days)) + "元(" + FormatUtils.getFormatMoney(Double.valueOf(bean.money)) + "元/次*" + bean.days + "次)");
        holder.tv_userName.setText(bean.userName);

        String state = bean.state;
        String payFlag = bean.payFlag;
        // Checks run state "2", then state "1", and only then payFlag, so state "1" shows every
        // step whatever payFlag holds. State "2" marks only step one as reached.
        if ("2".equals(state)) {
            holder.tv_oval1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);
            holder.tv_oval3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);
            holder.tv_oval4.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);

            holder.tv_line1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);
            holder.tv_line2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);
            holder.tv_line3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);


            holder.tv_state1.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state2.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));
            holder.tv_state3.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));
            holder.tv_state4.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));

            // Remark "you have not signed up yet" and time text "not signed up"; createTime is not
            // read in this branch, so it may be null here.
            holder.tv_remark.setText("您还未报名");
            holder.tv_createTime.setText("报名时间 未报名");
        } else if ("1".equals(state)) {
            holder.tv_oval1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval4.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_line1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);
            holder.tv_line2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);
            holder.tv_line3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);

            holder.tv_state1.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state2.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state3.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state4.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));

            // The meal place (grade plus class) is appended only when both names are non-empty;
            // lunchClassName is appended as-is either way.
            if (!TextUtils.isEmpty(bean.gradeName) && !TextUtils.isEmpty(bean.className)) {
                holder.tv_remark.setText("您的孩子已被分到" + bean.lunchClassName + "，就餐地点在" + bean.gradeName + bean.className);
            } else {
                holder.tv_remark.setText("您的孩子已被分到" + bean.lunchClassName);
            }
            // Cuts the last three characters of createTime, so a 19-character value keeps its
            // first 16; a null value or one shorter than three characters throws.
            holder.tv_createTime.setText("报名时间 " + bean.createTime.substring(0, bean.createTime.length() - 3));
        } else if ("0".equals(payFlag)) {
            holder.tv_oval1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);
            holder.tv_oval4.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);

            holder.tv_line1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);
            holder.tv_line2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);
            holder.tv_line3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);


            holder.tv_state1.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state2.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state3.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));
            holder.tv_state4.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));

            holder.tv_remark.setText("您已报名，请将用餐费用交至班主任处");
            holder.tv_createTime.setText("报名时间 " + bean.createTime.substring(0, bean.createTime.length() - 3));
        } else {
            holder.tv_oval1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_blue);
            holder.tv_oval4.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_oval_dot_gray);

            holder.tv_line1.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);
            holder.tv_line2.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_blue);
            holder.tv_line3.setBackgroundResource(R.drawable.shape_lunch_project_sign_up_line_dot_gray);


            holder.tv_state1.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state2.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state3.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_blue_color));
            holder.tv_state4.setTextColor(mContext.getResources().getColor(R.color.lunch_project_sign_up_gray_color));

            holder.tv_remark.setText("班主任确认您已缴费成功");
            holder.tv_createTime.setText("报名时间 " + bean.createTime.substring(0, bean.createTime.length() - 3));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Dots 1 to 4, the three lines and labels 1 to 4 make up the progress bar that every bind
         * recolors.
         */
        TextView tv_oval1;
        TextView tv_line1;
        TextView tv_oval2;
        TextView tv_line2;
        TextView tv_oval3;
        TextView tv_line3;

        TextView tv_oval4;
        TextView tv_state1;
        TextView tv_state2;
        TextView tv_state3;
        TextView tv_state4;

        TextView tv_remark;//报名信息
        TextView tv_eatSectionTime;//用餐时间
        TextView tv_provide;
        TextView tv_money;//费用
        TextView tv_userName;//报名人
        TextView tv_createTime;//报名时间

        public MyViewHolder(View view) {
            super(view);
            tv_oval1 = (TextView) view.findViewById(R.id.tv_oval1);
            tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
            tv_oval2 = (TextView) view.findViewById(R.id.tv_oval2);

            tv_line2 = (TextView) view.findViewById(R.id.tv_line2);
            tv_oval3 = (TextView) view.findViewById(R.id.tv_oval3);
            tv_line3 = (TextView) view.findViewById(R.id.tv_line3);
            tv_oval4 = (TextView) view.findViewById(R.id.tv_oval4);
            tv_state1 = (TextView) view.findViewById(R.id.tv_state1);
            tv_state2 = (TextView) view.findViewById(R.id.tv_state2);
            tv_state3 = (TextView) view.findViewById(R.id.tv_state3);
            tv_state4 = (TextView) view.findViewById(R.id.tv_state4);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_eatSectionTime = (TextView) view.findViewById(R.id.tv_eatSectionTime);
            tv_provide = (TextView) view.findViewById(R.id.tv_provide);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void setDatas(List<LunchProjectSignUp> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

}

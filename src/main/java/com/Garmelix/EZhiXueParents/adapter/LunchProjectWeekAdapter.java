/*
 * Draws a strip of day cells from WeekDate items, each showing the month-day text and the weekday
 * name. Two flags style each cell: isCheck marks the selected cell and isCurWeek shows a small dot
 * tag. Taps on a cell go to an optional OnItemListener with the holder and the bound position. The
 * host decides what selection means and can push a new list through setDatas, which redraws every
 * cell.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.WeekDate;
import com.Garmelix.EZhiXueParents.widget.SquareLayout;

import java.util.List;

public class LunchProjectWeekAdapter extends RecyclerView.Adapter<LunchProjectWeekAdapter.MyViewHolder> {

    private List<WeekDate> mDatas;
    private Context mContext;

    public LunchProjectWeekAdapter(Context context, List<WeekDate> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    /**
     * Receives the tapped cell's holder along with its bound position.
     */
    public interface OnItemListener {
        // 该方法是自定义接口的
        void onItemClick(MyViewHolder holder, int position);
    }

    // 声明自定义的接口
    private OnItemListener onItemListener = null;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_week, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        WeekDate weekDate = mDatas.get(position);
        holder.tv_date.setText(weekDate.dateMD);
        holder.tv_week.setText(weekDate.week);

        // Every branch below sets the background, both text colours, and the tag's visibility and
        // background. Holders are recycled, so a cell that was selected before would otherwise
        // keep its old look.
        if (weekDate.isCheck) {
            // A selected cell gets the round layer-list background with white weekday and date
            // text.
            holder.rl.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_week_round));
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.white));
            // Inside a selected cell the current-week dot uses the white variant of the dot
            // drawable, while every other case uses the plain dot drawable.
            if (weekDate.isCurWeek) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week_white));
            } else {
                holder.tv_tag.setVisibility(View.GONE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            }
        } else {
            // An unselected cell gets a plain white background with lunch_project_week_color text.
            holder.rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tv_week.setTextColor(mContext.getResources().getColor(R.color.lunch_project_week_color));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.lunch_project_week_color));
            if (weekDate.isCurWeek) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            } else {
                holder.tv_tag.setVisibility(View.GONE);
                holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_dot_week));
            }
        }
        // The click is taken on the outer SquareLayout sl, while the styling above is applied to
        // the inner one, rl.
        holder.sl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero cells, so onBindViewHolder is never asked for a position in it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference. notifyDataSetChanged then rebinds all cells, which reapplies
     * the isCheck and isCurWeek styling and refreshes the positions the click handlers report.
     */
    public void setDatas(List<WeekDate> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    // 提供设置监听的方法
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SquareLayout sl;
        private SquareLayout rl;
        private TextView tv_week;
        private TextView tv_date;
        private TextView tv_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_week = (TextView) itemView.findViewById(R.id.tv_week);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            sl = (SquareLayout)itemView.findViewById(R.id.sl);
            rl = (SquareLayout) itemView.findViewById(R.id.rl);
        }
    }
}

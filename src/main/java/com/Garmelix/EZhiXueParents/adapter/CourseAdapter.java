/*
 * Shows timetable entries, one row per Course with its subject, a section label and a start~end
 * time range. A click listener is attached once per created row view and reads the row's Course
 * from the view tag that each bind sets, so the callback gets the course the row currently shows.
 * setDatas replaces the list and redraws all rows.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Course;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, so passing null leaves mDatas null,
     * which getItemCount treats as zero rows.
     */
    private List<Course> mDatas = new ArrayList<>();// 列表数据
    // 列表点击事件监听
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public CourseAdapter(Context context, List<Course> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.items_course, parent, false);
        final MyViewHolder holder = new MyViewHolder(v);

        // Set once per view; the Course it passes on comes from the tag, so recycling needs no new
        // listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Course) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 将整个 item 的 View 设置 tag
        holder.itemView.setTag(mDatas.get(position));
        Course course = mDatas.get(position);

        //课程
        TextViewUtils.setText(holder.tv_subject, course.subjectName, "");
        //课程第几节
        StringBuilder sb = new StringBuilder();
        // For example section 3 gives the label "第3节".
        sb.append("第").append(course.section).append("节");
        TextViewUtils.setText(holder.tv_section, sb.toString(), "");
        //时间
        TextViewUtils.setText(holder.tv_time, course.start_time + "~" + course.end_time, "");
    }

    /**
     * 存放列表项子控件
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_subject;
        TextView tv_section;
        TextView tv_time;

        public MyViewHolder(View v) {
            super(v);

            tv_subject = (TextView) v.findViewById(R.id.tv_subject);
            tv_section = (TextView) v.findViewById(R.id.tv_section);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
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
    public void setDatas(List<Course> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 条目单击事件
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Course course);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}

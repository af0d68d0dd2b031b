/*
 * Lists a child's exam scores, one row per Score showing subject, school year with semester, the
 * score and the start time. The score is colored by a pass mark of 60. setDatas swaps the list and
 * redraws.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Score;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;
import com.Garmelix.EZhiXueParents.utils.TimeUtils;

import java.util.List;


public class ScoreChildrenAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount calls size on it directly.
     */
    private List<Score> mDatas;
    private Context mContext;

    public ScoreChildrenAdapter(Context context, List<Score> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if(convertView==null){
            holder = new MyViewHolder();
            convertView =LayoutInflater.from(mContext).inflate(R.layout.items_score_children,null);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_exam = (TextView) convertView.findViewById(R.id.tv_exam);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (MyViewHolder) convertView.getTag();
        }
        // score must be empty or numeric text: the color check below parses a non-empty value with
        // Float.valueOf, which throws NumberFormatException on anything else.
        Score score = mDatas.get(position);
        TextViewUtils.setText(holder.tv_subject,score.subject_name,"");
        // school_year and semester_name are joined with + and no separator.
        TextViewUtils.setText(holder.tv_exam,score.school_year+score.semester_name,"");
        TextViewUtils.setText(holder.tv_score,score.score,"");
        // start_time is converted by TimeUtils.timeStamp2Date with a year-to-minute pattern.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(score.start_time,"yyyy-MM-dd HH:mm"),"");
        // A value below 60 (decimals too) is drawn in red; 60 or more, or no score, in the list
        // color.
        if(!TextUtils.isEmpty(score.score) && Float.valueOf(score.score)<60){
            holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
        }else{
            // Setting a color in both branches matters because rows are recycled: without this
            // reset, a row that once showed a failing score would stay red.
            holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.list_top_color));
        }
        return convertView;
    }

    class MyViewHolder{
        TextView tv_exam;
        TextView tv_subject;
        TextView tv_score;
        TextView tv_time;
    }

    /**
     * Replaces the list reference and redraws; the new list must also be non-null.
     */
    public void setDatas(List<Score> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
}

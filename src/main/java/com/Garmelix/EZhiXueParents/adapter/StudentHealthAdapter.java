/*
 * Feeds a RecyclerView one row per StudentHealth record, showing its date, class average steps,
 * class rank, distance, steps, heart rate, calories and temperature as labelled text. Rows are
 * inflated from health_rv_item, and the holder constructor attaches their text views through
 * ButterKnife. onBindViewHolder then fills those views from the record at the row's position.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.gson.StudentHealth;

import java.text.SimpleDateFormat;
import java.util.List;

public class StudentHealthAdapter extends RecyclerView.Adapter<StudentHealthAdapter.StudentHealthViewHolder> {

    private List<StudentHealth> datas;
    private Context mContext;

    /**
     * Only swaps the list reference and does not notify the adapter, so the caller has to notify
     * it for the rows to be redrawn.
     */
    public void setDatas(List<StudentHealth> datas) {
        this.datas = datas;
    }

    public StudentHealthAdapter(Context context, List<StudentHealth> beans){
        this.mContext = context;
        datas = beans;
    }

    @Override
    public StudentHealthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentHealthViewHolder(LayoutInflater.from(mContext).inflate(R.layout.health_rv_item,parent,false));
    }

    @Override
    public void onBindViewHolder(StudentHealthViewHolder holder, int position) {

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // create_time is parsed as epoch milliseconds held in a string and printed in the device's
        // time zone. Text that is not numeric makes Long.parseLong throw NumberFormatException.
        holder.tv_date.setText("时间："+sdf.format(Long.parseLong(datas.get(position).getCreate_time())));
        holder.tv_average.setText("班级平均步数："+datas.get(position).getClass_avg_step());
        holder.tv_num.setText("班级排名："+datas.get(position).getRank());
        holder.tv_walk.setText("行走距离(m)："+datas.get(position).getDistance());
        holder.tv_step.setText("步数："+datas.get(position).getStep());
        holder.tv_rate.setText("心率(次/min)："+datas.get(position).getHeart_rate());
        holder.tv_kcal.setText("卡路里(J)："+datas.get(position).getCalorie());
        holder.tv_temperature.setText("体温(℃)："+datas.get(position).getTemperature());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return datas==null?0:datas.size();
    }


    public class StudentHealthViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.health_curTime)TextView tv_date;
        @BindView(R.id.health_average)TextView tv_average;
        @BindView(R.id.health_num)TextView tv_num;
        @BindView(R.id.health_walk)TextView tv_walk;
        @BindView(R.id.health_step)TextView tv_step;
        @BindView(R.id.health_heartRate)TextView tv_rate;
        @BindView(R.id.health_kcal)TextView tv_kcal;
        @BindView(R.id.health_temperature)TextView tv_temperature;

        public StudentHealthViewHolder(View view){
            super(view);
            // Fills the @BindView fields below through the matching _ViewBinding class.
            ButterKnife.bind(this,view);
        }
    }
}

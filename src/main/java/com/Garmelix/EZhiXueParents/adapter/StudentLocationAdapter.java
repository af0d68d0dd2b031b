/*
 * Lists a student's location records in a RecyclerView, one row per LocationInfo, each with a
 * formatted time and a place text. Rows come from location_rv_item, and ButterKnife attaches their
 * two text views. onBindViewHolder then fills them from the list entry at the row's position.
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
import com.Garmelix.EZhiXueParents.bean.gson.StudentLocation;

import java.text.SimpleDateFormat;
import java.util.List;

public class StudentLocationAdapter extends RecyclerView.Adapter<StudentLocationAdapter.StudentLocationViewHolder> {

    private Context mContext;
    private List<StudentLocation.LocationInfo> datas;

    /**
     * Only replaces the list reference, so the caller must notify the adapter before the rows
     * refresh.
     */
    public void setDatas(List<StudentLocation.LocationInfo> datas) {
        this.datas = datas;
    }

    public StudentLocationAdapter(Context context, List<StudentLocation.LocationInfo> beans){
        this.mContext = context;
        this.datas = beans;
    }

    @Override
    public StudentLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentLocationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.location_rv_item,parent,false));
    }

    @Override
    public void onBindViewHolder(StudentLocationViewHolder holder, int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getTime is read as epoch milliseconds in a string and shown as yyyy-MM-dd HH:mm:ss in
        // the device's time zone. Text that is not numeric throws NumberFormatException.
        holder.tv_time.setText(sdf.format(Long.parseLong(datas.get(position).getTime())));
        holder.tv_place.setText(datas.get(position).getLocation());
    }

    @Override
    public int getItemCount() {
        return datas!=null?datas.size():0;
    }

    public class StudentLocationViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.location_time)TextView tv_time;
        @BindView(R.id.location_place)TextView tv_place;


        public StudentLocationViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}

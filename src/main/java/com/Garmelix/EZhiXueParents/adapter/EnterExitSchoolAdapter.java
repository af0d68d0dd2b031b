/*
 * Shows school gate records in a RecyclerView, one row per record: the student's round photo, the
 * event time, the name, and whether the student left or entered. Each row inflates door_rv_item,
 * and the holder constructor binds its views through ButterKnife. The adapter keeps the list by
 * reference and reads it on every bind and count.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.gson.EnterExitSchool;
import com.bumptech.glide.Glide;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.List;

public class EnterExitSchoolAdapter extends RecyclerView.Adapter<EnterExitSchoolAdapter.EnterExitSchoolViewHolder> {
    private List<EnterExitSchool> datas;
    private Context mContext;


    /**
     * Only the reference changes; nothing is notified here, so the RecyclerView keeps showing the
     * old rows until the caller notifies it.
     */
    public void setDatas(List<EnterExitSchool> datas) {
        this.datas = datas;
    }

    public EnterExitSchoolAdapter(Context context, List<EnterExitSchool> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public EnterExitSchoolViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EnterExitSchoolViewHolder(LayoutInflater.from(mContext).inflate(R.layout.door_rv_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(EnterExitSchoolViewHolder viewHolder, int position) {
        // Glide runs only for a non-null, non-empty photo URL. Placeholder and error both fall
        // back to the same user icon, which a row without a photo shows too.
        if (datas.get(position).getStudentPhoto() != null && !datas.get(position).getStudentPhoto().equals("")) {
            Glide.with(mContext).load(datas.get(position).getStudentPhoto())
                    .placeholder(R.mipmap.usericon)
                    .error(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(mContext))
                    .into(viewHolder.img_avatar);
        } else {
            // Clearing cancels any load still pending on this recycled holder, so a late photo
            // meant for another row cannot replace the default icon.
            Glide.clear(viewHolder.img_avatar);
            viewHolder.img_avatar.setImageResource(R.mipmap.usericon);
        }
        // getIn_out_time must hold epoch milliseconds as a decimal string, such as
        // "1500000000000". Long.parseLong throws NumberFormatException on anything else, and the
        // result is formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.tv_date.setText("时间:" + sdf.format(Long.parseLong(datas.get(position).getIn_out_time())));
        viewHolder.tv_name.setText("姓名:" + datas.get(position).getStudentName());
        // Only the exact string "0" counts as leaving school. Any other value, including an empty
        // one, shows as entering, and a null value throws here.
        if (datas.get(position).getIn_out().equals("0")) {
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.orange));
            viewHolder.tv_status.setText("出校");
        } else {
            viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.top_bar_normal_bg));
            viewHolder.tv_status.setText("进校");
        }
    }

    @Override
    public int getItemCount() {
        // A list that is still null reports zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    public class EnterExitSchoolViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.door_avatar)
        ImageView img_avatar;
        @BindView(R.id.door_date)
        TextView tv_date;
        @BindView(R.id.door_name)
        TextView tv_name;
        @BindView(R.id.door_status)
        TextView tv_status;

        public EnterExitSchoolViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


}

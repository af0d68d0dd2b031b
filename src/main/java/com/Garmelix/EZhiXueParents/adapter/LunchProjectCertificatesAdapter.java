/*
 * Lists certificate rows, and the only view it binds is the ll_certificates layout, which takes
 * clicks. Each bind attaches a new click listener to that layout. The listener reports the holder,
 * and the position captured at that bind, to the OnItemListener set through
 * setOnItemClickListener. No data from the LunchProjectCertificates items is written into the row.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.LunchProjectCertificates;

import java.util.List;

public class LunchProjectCertificatesAdapter extends RecyclerView.Adapter<LunchProjectCertificatesAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Backing list. It may be null, which reads as zero rows.
     */
    private List<LunchProjectCertificates> mDatas;


    public LunchProjectCertificatesAdapter(Context context, List<LunchProjectCertificates> list) {
        this.mDatas = list;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunchproject_certificates,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // 设置tag作为参数
        holder.itemView.setTag(position);
        // The item is fetched, so a position past the list end throws here, but none of its fields
        // are shown.
        final LunchProjectCertificates lunchProjectCertificates = mDatas.get(position);

        // The listener is replaced on every bind, so a reused holder reports the position of its
        // latest bind.
        holder.ll_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setDatas(List<LunchProjectCertificates> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_certificates;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_certificates = (LinearLayout) itemView.findViewById(R.id.ll_certificates);

        }
    }

    /**
     * Clicks on ll_certificates do nothing while this is null.
     */
    private OnItemListener onItemListener = null;

    public interface OnItemListener {
        void onItemClick(LunchProjectCertificatesAdapter.MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}

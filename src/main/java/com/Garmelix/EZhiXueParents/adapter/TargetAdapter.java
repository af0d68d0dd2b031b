/*
 * Shows a list of Target items, each as a name label plus a toggle whose checked state follows the
 * item's status string. A click on a whole row goes to the item listener along with the Target
 * stored in the row's tag. A click on the toggle goes to the button listener along with the row
 * position. The clickable flag is read at bind time and decides whether the toggle reports clicks
 * or is made inert.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Target;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.List;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.MyViewHolder> {

    private Context context;
    private List<Target> mDatas;
    /**
     * Read only in onBindViewHolder, so a change affects only rows bound after it.
     */
    private boolean clickable = true;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnRecyclerViewButtonClickListener mOnButtonClickListener = null;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_target;
        ToggleButton tBtn;

        public MyViewHolder(View view){
            super(view);
            tv_target = (TextView) view.findViewById(R.id.tv_target);
            tBtn = (ToggleButton) view.findViewById(R.id.tBtn);
        }
    }

    public TargetAdapter(Context context){
        this.context = context;
    }

    public TargetAdapter(Context context, List<Target> targetData){
        this.mDatas = targetData;
        this.context = context;
    }

    @Override
    public TargetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_target,parent,false);
        TargetAdapter.MyViewHolder holder = new TargetAdapter.MyViewHolder(view);
        // Set once per inflated view. The Target is read from the tag at click time, so it is
        // whatever item that view was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,(Target) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final TargetAdapter.MyViewHolder holder, final int position) {
        // This tag is what the row click listener hands to onItemClick.
        holder.itemView.setTag(mDatas.get(position));
        final Target target = mDatas.get(position);
        TextViewUtils.setText(holder.tv_target,target.name,"");

        String status = target.status;
        // A status of "1" checks the toggle and "0" unchecks it. Any other value, including null,
        // leaves the state the recycled view already had.
        if ("1".equals(status)){
            holder.tBtn.setChecked(true);
        } else if("0".equals(status)) {
            holder.tBtn.setChecked(false);
        }
        if (clickable){
            holder.tBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position this row was bound at.
                    mOnButtonClickListener.onButtonClick(position);
                }
            });
        }else {
            // Stops the toggle from being tapped or taking focus.
            holder.tBtn.setClickable(false);
            holder.tBtn.setFocusable(false);
            holder.tBtn.setOnCheckedChangeListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Target> newDatas){
        this.mDatas = newDatas;
        // Unlike the setters in the health and location adapters, this one makes the RecyclerView
        // rebind every row.
        notifyDataSetChanged();
    }


    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, Target target);
    }
    public interface OnRecyclerViewButtonClickListener{
        void onButtonClick(int position);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }
    public void setOnButtonClickListener(OnRecyclerViewButtonClickListener listener){
        mOnButtonClickListener = listener;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}

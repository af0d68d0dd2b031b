/*
 * Displays Homework entries as rows showing their content text, and reports a tap on a row to an
 * optional listener along with that row's Homework. Each bind stores the Homework in the row
 * view's tag. The click listener set when the view is inflated reads it back from there, so the
 * listener always receives the item most recently bound to that view.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Homework;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.List;

public class TargetHomeworkAdapter extends RecyclerView.Adapter<TargetHomeworkAdapter.MyViewHolder>{

    private Context context;
    private List<Homework> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;

        public MyViewHolder(View view){
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    /**
     * With this constructor the list stays null, and the adapter shows no rows until setDatas is
     * called.
     */
    public TargetHomeworkAdapter(Context context){
        this.context = context;
    }

    public TargetHomeworkAdapter(Context context, List<Homework> newDatas){
        this.mDatas = newDatas;
        this.context = context;
    }

    @Override
    public TargetHomeworkAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_targethomework,parent,false);
        TargetHomeworkAdapter.MyViewHolder holder = new TargetHomeworkAdapter.MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no listener is set, row taps do nothing.
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,(Homework) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Stored here so the row click listener created in onCreateViewHolder can return this
        // Homework.
        holder.itemView.setTag(mDatas.get(position));
        Homework homework = mDatas.get(position);
        TextViewUtils.setText(holder.tv_content,homework.content,"");

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and asks the RecyclerView to rebind every row.
     */
    public void setDatas(List<Homework> newDatas){
        this.mDatas = newDatas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, Homework data);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

}

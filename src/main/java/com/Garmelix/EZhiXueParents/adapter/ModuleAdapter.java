/*
 * Lays out one tile per Module, showing its title and an icon picked by name from the app's mipmap
 * resources. Each tile's view carries its bound Module as a tag. A single click listener per view
 * reads that tag, so a tap reports whichever Module the recycled view currently shows.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Module;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.MyViewHolder> {

    private List<Module> mDatas;
    private Context mContext;

    public ModuleAdapter(Context context, List<Module> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Module info);
    }

    // 声明自定义的接口
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_module, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // 为item项注册点击监听事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (Module) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Must stay in step with the click listener above, which casts this tag back to Module.
        holder.itemView.setTag(mDatas.get(position));
        Module module = mDatas.get(position);
        holder.tv_module_title.setText(module.getTitle());
        // For example, an image value of "Notice" is lowercased to "notice" and resolved to the id
        // of the mipmap named notice. A null image value throws NullPointerException in
        // lowerString.
        holder.iv_module_type.setImageResource(getResourceId(lowerString(module.getImage())));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Module> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private String lowerString(String key) {
        return key.toLowerCase();
    }

    /**
     * Looks the name up at run time with getIdentifier under the app's package, which returns 0
     * when no mipmap has that name.
     */
    public int getResourceId(String imageName) {
        Context ctx = MyApplication.applicationContext;
        return ctx.getResources().getIdentifier(imageName, "mipmap", ctx.getPackageName());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_module_type;
        TextView tv_module_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_module_type = (ImageView) itemView.findViewById(R.id.iv_module_type);
            tv_module_title = (TextView) itemView.findViewById(R.id.tv_module_title);
        }
    }
}

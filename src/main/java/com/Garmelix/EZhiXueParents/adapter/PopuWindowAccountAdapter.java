/*
 * Lists saved accounts in a popup, one row per Account showing the user name, a round avatar and a
 * delete icon. Pressing the delete icon only reports the row's position through
 * OnDeleteClickListener; the adapter itself never removes anything from its list.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Account;
import com.Garmelix.EZhiXueParents.utils.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PopuWindowAccountAdapter extends BaseAdapter {

    private Context mContext;
    private OnDeleteClickListener onDeleteClickListener;
    /**
     * Package-visible and held by reference; never null after construction.
     */
    List<Account> list;

    private LayoutInflater inflater;
    class ViewHolder {
        TextView textView;
        ImageView iv_delete;
        ImageView imageView;
    }

    public PopuWindowAccountAdapter(Context mContext, List<Account> list) {
        this.mContext = mContext;
        this.list = list;
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        if(this.list==null){
            this.list=new ArrayList<Account>();
        }
        // Created once from the given context and reused for every row.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.popup_account_option_item,
                    null);

            holder.textView = (TextView) convertView
                    .findViewById(R.id.customui_item_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Account account = list.get(position);
        holder.textView.setText(account.userName);
        // The photo is cropped to a circle, and usericon covers both loading and failure.
        Glide.with(mContext).load(list.get(position).photo).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.imageView);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnDeleteClickListener must have run before
                // any delete icon is tapped; the position is the one bound to this row.
                onDeleteClickListener.onDeleteClickListener(position);
            }
        });
        return convertView;
    }

    public interface OnDeleteClickListener{
        void onDeleteClickListener(int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener = onDeleteClickListener;
    }
}

/*
 * Feeds a ListView with the replies under one comment, turning each item's reply_content from HTML
 * into styled text. getView reuses the convertView the ListView hands back, keeping its TextView
 * in a holder stored as the view's tag so the lookup runs only when a row is first inflated.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.bean.Comment;

import java.util.List;

/**
 * 评论列表适配器
 * Plain ListView adapter for the replies under one comment. It holds the caller's list.
 */
public class CommentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Comment> mData;

    public CommentListAdapter(Context context, List<Comment> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // The list must not be null; CommentAdapter only creates this adapter for a non-null
        // replies list.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are only unique within the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder mvh;

        if (convertView == null) {
            mvh = new MyViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_commentlist, null);
            mvh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(mvh);
        } else {
            // A recycled row already carries its holder, so no new lookup is needed.
            mvh = (MyViewHolder) convertView.getTag();
        }

        // Set on every call, new or reused, so a recycled row never keeps text from another reply;
        // Html.fromHtml turns markup such as bold tags into styling.
        mvh.tv_content.setText(Html.fromHtml(mData.get(position).reply_content));

        return convertView;
    }

    class MyViewHolder {
        TextView tv_content;
    }
}

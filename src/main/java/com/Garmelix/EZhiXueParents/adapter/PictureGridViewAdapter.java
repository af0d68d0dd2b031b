/*
 * Shows a read-only grid of attachment entries from a string array, one image per entry. Entries
 * that FileUtils.isImageUrl accepts are loaded as pictures, and any other entry shows a fixed
 * attachment icon.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PictureGridViewAdapter extends BaseAdapter {
	private Context context;
	private String[] datas;

	public PictureGridViewAdapter(Context context, String[] datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null array yields an empty grid instead of a failure on length.
		if (datas == null) {
			return 0;
		}
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw string stored at that position.
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.items_images, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		if (FileUtils.isImageUrl(datas[position])) {
			Glide.with(context).load(datas[position]).placeholder(R.mipmap.picture_fail).error(R.mipmap.picture_fail)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv);
		} else {
			// Loading the icon through Glide on every bind replaces whatever a recycled cell last
			// showed.
			Glide.with(context).load(R.mipmap.file_attachment).into(holder.iv);
		}
		return convertView;
	}

	public class MyViewHolder {
		ImageView iv;
	}
}

/*
 * Binds a list of Share entries to rows of items_share, each showing the share's name and an icon.
 * The icon is looked up at bind time by using share.image as the name of a mipmap resource in the
 * app's package. Rows are reused through the usual convertView and tag holder pattern.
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
import com.Garmelix.EZhiXueParents.base.MyApplication;
import com.Garmelix.EZhiXueParents.bean.Share;
import com.Garmelix.EZhiXueParents.utils.TextViewUtils;

import java.util.List;

/**
 * 
 * 分享列表的adapter
 * 
 */
public class ShareAdapter extends BaseAdapter {

	private Context context;
	private List<Share> shares;// Share数据源

	public ShareAdapter(Context context, List<Share> shares) {
		this.context = context;
		this.shares = shares;
	}

	@Override
	public int getCount() {
		// shares must not be null, because there is no guard here.
		return shares.size();
	}

	@Override
	public Object getItem(int position) {
		return shares.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// A view is inflated only when none is offered for reuse; its holder is then kept in the
		// tag.
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_share, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		Share share = shares.get(position);

		TextViewUtils.setText(holder.tv_name, share.name, "");
		// If no mipmap has that name, getIdentifier gives 0, which is passed on to
		// setImageResource.
		holder.iv_tag.setImageResource(getResourceId(share.image));
		return convertView;
	}

	/**
	 * 根据图片名称获取资源的id
	 */
	public int getResourceId(String imageName) {
		// Uses the application instance from MyApplication rather than the adapter's context for
		// the lookup. getIdentifier returns 0 when no matching resource exists.
		Context mContext = MyApplication.getInstance();
		return mContext.getResources().getIdentifier(imageName, "mipmap",
				mContext.getPackageName());
	}

	class MyViewHolder {
		TextView tv_name;
		ImageView iv_tag;
	}
}

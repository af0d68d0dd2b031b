/*
 * Backs a picture-picking grid in which each path in the list becomes a thumbnail with a delete
 * button. One extra cell after the last picture shows an add icon until the list holds maxCount
 * entries. Taps are not handled here but passed out: the add cell goes to addImageCallBack, and a
 * delete button goes to DeleteImageCallBack with the picture's index. The owner then edits the
 * list and hands it back through setData or setAllSelectedPicture, which redraw the grid.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.Garmelix.EZhiXueParents.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PictureGridAddAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes the owner makes show after the next redraw.
	 */
	private ArrayList<String> allSelectedPicture;
	private PictureGridAddAdapter.DeleteImageCallBack deleteImageCallBack;
	private PictureGridAddAdapter.addImageCallBack addImageCallBack;
	/**
	 * Drawable id for the add cell; 0, left by the four-argument constructor, selects the built-in
	 * add icon.
	 */
	private int resourceId;
	/**
	 * Upper bound on pictures: when the list size equals it, the add cell is no longer counted.
	 */
	private int maxCount = 8;

	public PictureGridAddAdapter(Context context, ArrayList<String> allSelectedPicture, PictureGridAddAdapter.DeleteImageCallBack deleteImageCallBack,
			PictureGridAddAdapter.addImageCallBack addImageCallBack) {
		this.context = context;
		this.allSelectedPicture = allSelectedPicture;
		this.deleteImageCallBack = deleteImageCallBack;
		this.addImageCallBack = addImageCallBack;
	}

	public PictureGridAddAdapter(Context context, ArrayList<String> allSelectedPicture, PictureGridAddAdapter.DeleteImageCallBack deleteImageCallBack,
								 PictureGridAddAdapter.addImageCallBack addImageCallBack, int resourceId) {
		this.context = context;
		this.allSelectedPicture = allSelectedPicture;
		this.deleteImageCallBack = deleteImageCallBack;
		this.addImageCallBack = addImageCallBack;
		this.resourceId = resourceId;
	}

	@Override
	public int getCount() {
		// Example with maxCount 8: 3 paths give 4 cells, the fourth being the add cell; 8 paths
		// give 8 cells and no add cell. Only an exact match drops the extra cell, so any other
		// size still gets it.
		if (allSelectedPicture.size() == maxCount) {
			return maxCount;
		}
		return allSelectedPicture.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path, so callers needing the path read the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PictureGridAddAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder = new PictureGridAddAdapter.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.items_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (PictureGridAddAdapter.ViewHolder) convertView.getTag();
		}
		// The cell just past the last path is the add cell.
		if (position == allSelectedPicture.size()) {
			if(resourceId==0){
				holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_addpic));
			}else{
				holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
			}
			holder.btn.setVisibility(View.GONE);
			// The callback is called without a null check, so both callbacks passed to the
			// constructor must be non-null by the time a cell is tapped.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addImageCallBack.addImageCallBack();
				}
			});
			if (position == maxCount) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			// A reused view may have been the add cell: its delete button comes back and the add
			// listener goes.
			holder.btn.setVisibility(View.VISIBLE);
			holder.image.setOnClickListener(null);
			holder.image.setClickable(false);
			// SOURCE keeps the originally loaded data in Glide's disk cache, and the same fallback
			// image stands in both while loading and on failure.
			Glide.with(context).load(allSelectedPicture.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.mipmap.picture_fail).error(R.mipmap.picture_fail).into(holder.image);
			// The position is captured on each bind, so a recycled cell reports the index it shows
			// now.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteImageCallBack.deleteImageCallBack(position);
				}
			});
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public Button btn;
	}

	public void setAllSelectedPicture(ArrayList<String> allSelectedPicture) {
		this.allSelectedPicture = allSelectedPicture;
		notifyDataSetChanged();
	}

	public interface DeleteImageCallBack {
		void deleteImageCallBack(int position);
	}

	public interface addImageCallBack {
		void addImageCallBack();
	}

	/**
	 * Does not trigger a redraw; the new limit applies from the next getCount call.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setData(ArrayList<String> allSelectedPicture) {
		this.allSelectedPicture = allSelectedPicture;
		notifyDataSetChanged();
	}
}

/*
 * Drives a grid of picked pictures followed by an add tile. Each path gets a rounded, stretched
 * thumbnail with a delete button, and the tile after the last path shows an add icon until
 * maxCount pictures are held. Taps go out through the two callback interfaces: a tap anywhere on
 * the add tile's container goes to addImageCallBack, and a delete button goes to
 * DeleteImageCallBack with the index. Either tap is ignored when its callback is null. The owner
 * changes the list and passes it back via setData or setAllSelectedPicture to redraw.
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
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class PictureGridImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the owner's later edits appear on the next redraw.
     */
    private ArrayList<String> allSelectedPicture;
    private DeleteImageCallBack deleteImageCallBack;
    private PictureGridImageAdapter.addImageCallBack addImageCallBack;
    /**
     * Drawable id shown on the add tile; 0, the default unless the five-argument constructor sets
     * it, selects icon_addpic.
     */
    private int resourceId;

    /**
     * When the list size equals this, the add tile is no longer counted.
     */
    private int maxCount = 8;

    /**
     * Leaves both callbacks null, so taps on the add tile and on delete buttons do nothing.
     */
    public PictureGridImageAdapter(Context context, ArrayList<String> allSelectedPicture) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
    }

    public PictureGridImageAdapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack,
                                   addImageCallBack addImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack = deleteImageCallBack;
        this.addImageCallBack = addImageCallBack;
    }

    public PictureGridImageAdapter(Context context, ArrayList<String> allSelectedPicture, DeleteImageCallBack deleteImageCallBack,
                                   addImageCallBack addImageCallBack, int resourceId) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.deleteImageCallBack = deleteImageCallBack;
        this.addImageCallBack = addImageCallBack;
        this.resourceId = resourceId;
    }

    @Override
    public int getCount() {
        // Example after setMaxCount(3): 2 paths give 3 cells with the add tile last, and 3 paths
        // give exactly 3 picture cells. Only an exact match removes the tile.
        if (allSelectedPicture.size() == maxCount) {
            return maxCount;
        }
        return allSelectedPicture.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, not the path string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureGridImageAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new PictureGridImageAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image_pic, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
            // FIT_XY stretches every bitmap to the view's bounds, ignoring its aspect ratio.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The container, not the image, takes add taps, so the whole tile responds.
            holder.rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);
            convertView.setTag(holder);
        } else {
            holder = (PictureGridImageAdapter.ViewHolder) convertView.getTag();
        }
        // The position right after the last path is the add tile.
        if (position == allSelectedPicture.size()) {
            if (resourceId == 0) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_addpic));
            } else {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
            }
            holder.btn.setVisibility(View.GONE);
            holder.rl_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addImageCallBack != null) {
                        addImageCallBack.addImageCallBack();
                    }

                }
            });
            if (position == maxCount) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // A reused view may have been the add cell: its delete button comes back and the add
            // listener goes.
            holder.btn.setVisibility(View.VISIBLE);
            holder.rl_image.setOnClickListener(null);
            holder.rl_image.setClickable(false);
            // The loaded picture passes through GlideRoundTransform with 4 as its argument, and
            // picture_fail covers both loading and failure.
            Glide.with(context).load(allSelectedPicture.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, 4))
                    .placeholder(R.mipmap.picture_fail).error(R.mipmap.picture_fail).into(holder.image);
            // The listener is rebound on every bind, so a recycled tile reports its current
            // position rather than an earlier one.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteImageCallBack != null) {
                        deleteImageCallBack.deleteImageCallBack(position);
                    }

                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public Button btn;
        public RelativeLayout rl_image;
    }

    /**
     * Replaces the list reference and redraws, exactly as setData does.
     */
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
     * No redraw happens here; the limit takes effect at the next getCount.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setData(ArrayList<String> allSelectedPicture) {
        this.allSelectedPicture = allSelectedPicture;
        notifyDataSetChanged();
    }
}

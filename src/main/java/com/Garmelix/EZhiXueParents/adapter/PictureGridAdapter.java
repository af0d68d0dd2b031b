/*
 * Drives the picture grid of a post editor. Each chosen image path becomes a tile with a delete
 * button, and one extra add tile follows them until eight pictures are chosen. Tapping the add
 * tile calls addImageCallBack. Tapping a delete button reports the path to DeleteImageCallBack and
 * then removes it from the list. The list is held by reference, so the adapter and its caller
 * share the same ArrayList. setData swaps both lists and redraws.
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

/**
 * 发布动态图片adapter
 */
public class PictureGridAdapter extends BaseAdapter {
    /**
     * Decides both the tile count and which tile is the add tile. The delete button removes
     * entries from it directly.
     */
    private ArrayList<String> allSelectedPicture;
    private ArrayList<String> selectedPicture;
    private Context context;
    private DeleteImageCallBack deleteImageCallBack;
    private addImageCallBack addImageCallBack;

    public PictureGridAdapter(Context context, ArrayList<String> allSelectedPicture, ArrayList<String> selectedPicture, DeleteImageCallBack deleteImageCallBack, addImageCallBack addImageCallBack) {
        this.context = context;
        this.allSelectedPicture = allSelectedPicture;
        this.selectedPicture = selectedPicture;
        this.deleteImageCallBack = deleteImageCallBack;
        this.addImageCallBack = addImageCallBack;
    }

    @Override
    public int getCount() {
        // One tile per picture plus the add tile. Three pictures give 4 tiles, while eight give
        // exactly 8, which leaves no add tile.
        return allSelectedPicture.size() == 8 ? 8 : allSelectedPicture.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        /**
         * 第一次进入时加载
         */
        if (convertView == null) {
            ViewHolder mHolder = new ViewHolder();
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_image, null);

            mHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            mHolder.btn = (Button) convertView.findViewById(R.id.btn_delete);
            mHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(mHolder);
        }
        // Both new and reused views carry their ViewHolder as a tag, so this cast finds the image
        // and button either way.
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // The tile just past the last picture is the add tile. With 3 pictures, that is position
        // 3.
        if (position == allSelectedPicture.size()) {
            holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_addpic));
            holder.btn.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击添加图片
                    addImageCallBack.addImageCallBack();
                }
            });
            if (position == 8) {
                holder.image.setVisibility(View.GONE);
            }
        } else {
            // A reused view may have been the add tile: its delete button comes back and the add
            // listener goes, so a tap on the picture reaches the grid's item click again.
            holder.btn.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
            // Paths load through Glide, and DiskCacheStrategy.SOURCE keeps the original source
            // data in the disk cache.
            Glide.with(context).load(allSelectedPicture.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);

            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is read before removal because remove shifts later entries down.
                    // The position is the one captured when this tile was drawn.
                    deleteImageCallBack.deleteImageCallBack(allSelectedPicture.get(position));
                    allSelectedPicture.remove(position);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public Button btn;
    }

    public interface DeleteImageCallBack {
        void deleteImageCallBack(String imagePath);
    }

    public interface addImageCallBack {
        void addImageCallBack();
    }

    /**
     * Replaces both list references and redraws the grid.
     */
    public void setData(ArrayList<String> allSelectedPicture, ArrayList<String> selectedPicture) {
        this.allSelectedPicture = allSelectedPicture;
        this.selectedPicture = selectedPicture;
        notifyDataSetChanged();
    }
}

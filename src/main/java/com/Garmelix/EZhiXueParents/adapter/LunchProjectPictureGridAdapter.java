/*
 * Supplies thumbnail cells to a grid, one per URL string in datas. getView reuses a recycled cell
 * through the ViewHolder stored in its tag and asks Glide to load the URL with rounded corners.
 * picture_fail is shown both while loading and on error.
 */
package com.Garmelix.EZhiXueParents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Garmelix.EZhiXueParents.R;
import com.Garmelix.EZhiXueParents.utils.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectPictureGridAdapter extends BaseAdapter {

    private int resourceId;
    private Context context;
    private List<String> datas;

    public LunchProjectPictureGridAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // datas must not be null; size() is called on it directly.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the URL at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // First use of a cell: inflate it, look up the ImageView once and cache it in the tag so
        // later calls skip findViewById.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lunch_project_pic, null);
            mHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            mHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // SOURCE keeps the downloaded original in Glide's disk cache; GlideRoundTransform is given
        // the context and 4. Placeholder and error use the same image, so a failed load looks like
        // one still loading.
        Glide.with(context).load(datas.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideRoundTransform(context, 4))
                .placeholder(R.mipmap.picture_fail).error(R.mipmap.picture_fail).into(mHolder.image);
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
    }

    /**
     * Replaces the URL list and redraws the grid; only an ArrayList is accepted here, though the
     * constructor takes any List.
     */
    public void setData(ArrayList<String> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

}

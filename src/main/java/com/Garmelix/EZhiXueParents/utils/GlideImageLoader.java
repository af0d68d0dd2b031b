package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader that loads each page's picture with Glide: a mipmap/drawable id (Integer)
 * or an image url (String).
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Integers load as resource ids and anything else loads by its text. Null leaves the view
        // as it was.
        if (path instanceof Integer) {
            Glide.with(context).load((Integer) path).into(imageView);
        } else if (path != null) {
            Glide.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}

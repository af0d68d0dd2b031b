/*
 * ImageView that hands its touch handling and image matrix to a PhotoViewAttacher created in the
 * constructor, and asks the attacher to recompute the fit whenever the drawable or the view size
 * changes.
 */
package com.Garmelix.EZhiXueParents.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的ImageView，手势由 PhotoViewAttacher 处理。
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造方法里也会调到这里，那时 attacher 还没建
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * The fitted matrix depends on the view size, so a resize recomputes it and resets the zoom to
     * 1x.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}

/*
 * Centre-crops the source to the requested output size, then draws it as a rounded rectangle onto
 * a pooled or new ARGB_8888 bitmap through a clamped bitmap shader. The corner radius is turned
 * into pixels once, in the constructor. getId appends the dp value, so different radii get
 * different keys.
 */
package com.Garmelix.EZhiXueParents.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that crops a picture to the target size from its centre and rounds its
 * corners by the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * The radius as given in dp, used only in the key from getId.
     */
    private final int radiusDp;
    /**
     * The radius in pixels: dp times the screen density. For example, 8 dp at density 3 gives 24
     * px.
     */
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        this.radiusDp = dp;
        this.radius = dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The crop may be the input bitmap itself when it already has the target size. That is why
        // the recycle below compares identities.
        Bitmap cropped = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Only a crop made here is recycled; the input bitmap is left alone.
        if (cropped != toTransform) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // For example, a radius of 8 gives the class name followed by "8".
        return getClass().getName() + radiusDp;
    }
}

package com.Garmelix.EZhiXueParents.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picture compression and the time-stamp mark for photos.
 */
public class ImageUtils {

    // The longer side of a compressed picture is brought down to at most this many pixels.
    private static final int MAX_SIDE = 1280;

    private ImageUtils() {
    }

    /**
     * Writes a smaller JPEG copy of the picture at srcPath to targetPath (its folder is created)
     * and returns targetPath. The picture is decoded at a power-of-two reduction so that its
     * longer side is at most 1280 pixels, then written with the quality (0-100). If the picture
     * cannot be read or the copy cannot be written, srcPath is returned so the original is used.
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // For example, 4000x3000 gives 4000/2 = 2000 > 1280, then 4000/4 = 1000, so sampleSize is
        // 4 and the picture decodes at 1000x750. An unreadable file leaves the loop at 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // This covers files that cannot be decoded; the caller then keeps the original path.
        if (bitmap == null) {
            return srcPath;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If mkdirs fails, the FileOutputStream below throws and srcPath is returned.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return targetPath;
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // Recycling in finally runs on both paths, after compress has finished with the
            // pixels.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a copy of the photo with the current time ("yyyy-MM-dd HH:mm:ss") written in its
     * lower right corner, in white on a dark shadow so it reads on any background.
     */
    public static Bitmap imageAddTimeFlag(Bitmap src) {
        // A mutable copy lets the canvas draw on it while src stays unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int width = result.getWidth();
        int height = result.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text is 1/20 of the width with a floor of 12 px. For example, width 1080 gives size
        // 54 and margin 27.
        paint.setTextSize(Math.max(12, width / 20));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // With right alignment, x is the text's right end, and y is the baseline.
        paint.setTextAlign(Paint.Align.RIGHT);
        int margin = Math.max(4, width / 40);
        canvas.drawText(time, width - margin, height - margin, paint);
        return result;
    }
}

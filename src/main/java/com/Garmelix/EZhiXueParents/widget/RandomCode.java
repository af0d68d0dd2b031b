/*
 * Lazily created singleton that draws a 160×64 captcha bitmap of four random characters with three
 * noise lines. It keeps the last code so getCode returns the text of the most recent image.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机 4 位字母数字，画在图片上
 */
public class RandomCode {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 160;
    private static final int HEIGHT = 64;
    private static RandomCode instance;
    private final Random random = new Random();
    private String code;

    public static RandomCode getInstance() {
        // There is one shared instance, so each createBitmap call replaces the code that every
        // caller sees.
        if (instance == null) {
            instance = new RandomCode();
        }
        return instance;
    }

    /**
     * 生成新的验证码并画出
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // code is replaced before drawing, so getCode matches the latest bitmap; before the first
        // call it is null.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Channels under 150 keep each character darker than the light grey background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters sit 34 px apart starting at x 16, so the fourth starts at 118, and each
            // baseline varies between 42 and 49.
            canvas.drawText(String.valueOf(code.charAt(i)), 16 + i * 34, 46 + random.nextInt(8) - 4, paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setStrokeWidth(2);
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}

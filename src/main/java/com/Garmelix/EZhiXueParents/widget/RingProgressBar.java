/*
 * Draws a circular progress ring: a full background circle, then an arc clockwise from the top
 * covering the progress share, then the whole-number percent centred inside. setMax and
 * setProgress only store the value and invalidate, so each change is redrawn by onDraw from the
 * current view size.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画蓝色进度弧，中间显示百分比。
 */
public class RingProgressBar extends View {

    private int max = 100;
    private int progress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 60dp (120px at density 2); resolveSize lets an exact or smaller parent
        // size win.
        int size = (int) (60 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The inset of one full stroke width keeps the stroke, which straddles the circle, inside
        // the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, ringPaint);

        // Progress is clamped to 0..max and truncated to a whole percent, and the 100L keeps the
        // multiply from overflowing int; e.g. progress 37, max 200 gives 18, so the arc sweeps
        // 64.8 degrees; a max of zero or less shows 0%.
        int percent = max > 0 ? (int) (Math.min(Math.max(progress, 0), max) * 100L / max) : 0;
        ringPaint.setColor(Color.parseColor("#1E88E5"));
        canvas.drawArc(oval, -90, 360f * percent / 100, false, ringPaint);

        textPaint.setTextSize(radius / 2);
        // The text size is half the radius, and moving the baseline by half of ascent plus descent
        // centres the glyphs vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}

/*
 * Draws five stars side by side, each grey underneath with a gold part clipped to the fractional
 * rating, and turns touch positions into whole-star ratings. setStar clamps the value to 0–5,
 * stores it, redraws, and notifies the listener only on a change; both touch handling and callers
 * go through it. The measured size is the row of stars plus padding, resolved against the parent's
 * spec.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五颗星的评分条：金色为已选，灰色为未选，可显示半颗星。
 * 点按或拖动到第几颗星就评几星；不可点击或不可用时只作显示。
 */
public class RatingBar extends View {

    private static final int STAR_NUM = 5;

    private float starCount;
    private OnRatingChangeListener onRatingChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final float starSize;
    private final float starPadding;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 24 * density;
        starPadding = 6 * density;
        // The view is clickable by default, so it takes touches unless a caller turns clicking
        // off.
        setClickable(true);
    }

    /**
     * 设置星数（0～5，可带小数）；数值变化时通知监听器
     */
    public void setStar(float star) {
        float value = Math.max(0, Math.min(STAR_NUM, star));
        // The comparison runs after clamping, so setting 7 when the rating is already 5 fires no
        // callback.
        boolean changed = value != starCount;
        starCount = value;
        invalidate();
        if (changed && onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(starCount);
        }
    }

    public float getStarConut() {
        return starCount;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 48 px and a gap is 12 px, so the row is 5×48 + 4×12 = 288 px plus
        // horizontal padding.
        int width = (int) (STAR_NUM * starSize + (STAR_NUM - 1) * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            // Each star owns one star-plus-gap slot, counted with rounding up. At density 2 a slot
            // is 60 px, so x from 61 to 120 gives 2 stars. An x at or left of the padding is
            // raised to 1, and positions past the row are held to 5.
            int star = (int) Math.ceil(x / (starSize + starPadding));
            setStar(Math.max(1, Math.min(STAR_NUM, star)));
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                // Once a press lands, the parent is asked not to intercept, so a scrolling
                // container does not take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_NUM; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            buildStar(left, top);
            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawPath(starPath, paint);
            // fill is the share of star i to paint gold: with a rating of 3.5, stars 0–2 are full,
            // star 3 is half gold and star 4 is grey.
            float fill = Math.max(0, Math.min(1, starCount - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(Color.parseColor("#FFB300"));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /** 在 (left, top) 处、边长 starSize 的方格里生成一颗五角星 */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2;
        float cy = top + starSize / 2 + starSize * 0.05f;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        // Ten points alternate between the outer radius and an inner radius of 0.4 times it, 36
        // degrees apart, starting straight up from a centre set 5% of the size below the middle.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    /**
     * 星数变化回调
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float starCount);
    }
}

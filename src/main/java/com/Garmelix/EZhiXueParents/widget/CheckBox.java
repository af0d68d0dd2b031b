/*
 * Round check box view: when checked it paints a blue filled circle with a white tick, otherwise a
 * grey ring. setChecked stores the state, can fade the view in, and asks for a redraw.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：选中时填充蓝色并画勾
 */
public class CheckBox extends View {
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * animate 为 true 时淡入新的状态
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animate) {
            setAlpha(0.3f);
            animate().alpha(1f).setDuration(200).start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius leaves 2 px inside the smaller side so the 3 px stroke is not clipped. For a
        // 48×40 view, r is 18 and the centre is (24, 20).
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(3);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2E8AE6);
            canvas.drawCircle(cx, cy, r, paint);
            // With r 18 the tick runs through (cx-9, cy), (cx-2.25, cy+6) and (cx+9, cy-6).
            Path tick = new Path();
            tick.moveTo(cx - r / 2, cy);
            tick.lineTo(cx - r / 8, cy + r / 3);
            tick.lineTo(cx + r / 2, cy - r / 3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFAAAAAA);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}

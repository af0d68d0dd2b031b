/*
 * Draws a small pie-style progress indicator: a filled background disc, a filled wedge clockwise
 * from the top whose angle is the clamped progress share, and a thin ring outline. setMax and
 * setProgress store the value and invalidate, and onDraw recomputes everything from the current
 * view size.
 */
package com.Garmelix.EZhiXueParents.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆底上画绿色扇形进度（上传、下载列表中使用）。
 */
public class CircularProgressBar extends View {

    private int max = 100;
    private int progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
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
        // Default 32dp (64px at density 2); resolveSize lets an exact or smaller parent size win.
        int size = (int) (32 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke exists only for the outline; subtracting it from the radius keeps that
        // outline inside the view.
        float stroke = 2 * density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // The style is reset every draw because the previous draw ended in STROKE mode, which
        // would otherwise turn the disc into an outline.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawCircle(cx, cy, radius, paint);

        // Float division keeps fractions: progress 30 of max 120 sweeps 90 degrees. Progress is
        // clamped to 0..max, and a max of zero or less draws no wedge.
        float sweep = max > 0 ? 360f * Math.min(Math.max(progress, 0), max) / max : 0;
        paint.setColor(Color.parseColor("#43A047"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // useCenter true joins the arc to the centre, filling a wedge instead of drawing a curve.
        canvas.drawArc(oval, -90, sweep, true, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The outline uses the wedge colour, still set on the shared paint, around the full disc.
        canvas.drawCircle(cx, cy, radius, paint);
    }
}

/*
 * Adds zoom and pan to an ImageView by switching it to MATRIX scale type and owning its touch
 * events. Three matrices work together: baseMatrix fits the image to the view, suppMatrix holds
 * the user's zoom and pan on top of that, and drawMatrix is base followed by supp, the one sent to
 * the view. Each gesture changes suppMatrix and then calls apply, which clamps the result against
 * the view edges before drawing; update must run when the image or size changes so the fit is
 * recomputed.
 */
package com.Garmelix.EZhiXueParents.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让ImageView可缩放：图片先按比例完整显示在中间，双指缩放（1～3倍），双击在1倍和2倍之间切换，
 * 放大后可拖动查看；单击时把点击位置（相对图片的0～1坐标）交给 OnPhotoTapListener。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scale read from this matrix is relative to the fitted image, so 1 means fit-to-view.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Tap position is relative to the displayed image: with left 100 and width
                    // 800, a tap at x 300 gives 0.25; taps in empty margins fall outside 0..1.
                    // With no drawable the view size is used, and max(1, ...) avoids dividing by
                    // zero.
                    float x = rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : e.getX() / Math.max(1, PhotoViewAttacher.this.imageView.getWidth());
                    float y = rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : e.getY() / Math.max(1, PhotoViewAttacher.this.imageView.getHeight());
                    onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x jumps to 2x, otherwise back to 1x; from 1.5x the factor is 2 / 1.5 =
                // 1.333, from 3x it is 1/3, centred on the tap.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                scaleBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y are the previous position minus the current one, so they are negated
                // to move the image with the finger; apply then clamps the pan.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The total scale is clamped to 1..3 before converting back to a relative factor:
                // at 2.8 with factor 1.2 the target 3.36 becomes 3, applied as 3 / 2.8.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 放大后拖动的是图片，不让外层（如ViewPager）翻页
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this listener.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** 图片或View大小变了：重新按比例居中，并回到1倍 */
    void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable with a known size or a laid-out view, baseMatrix stays identity and
        // the image is drawn at its own size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the horizontal scale is read; zoom always scales both axes equally, so it stands
        // for both.
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /** 把图片限制在可见范围内（比View小的方向居中），再交给ImageView */
    private void apply() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        if (rect.width() <= viewWidth) {
            // A dimension no bigger than the view is centred; a larger one has any gap at an edge
            // closed. E.g. view 1000 wide, image 600 wide at left 50: dx = 200 - 50 = 150. Image
            // 1500 wide at left 40: dx = -40.
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Without a drawable the rect is empty and would give a non-zero centring offset, so the
        // translation is skipped to keep it from accumulating in suppMatrix.
        if (imageView.getDrawable() != null) {
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shared displayRect, overwritten on every call, so callers read it at once and
     * keep no reference.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
            return displayRect;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(displayRect);
        return displayRect;
    }

    /**
     * 单击图片的回调：x、y 是点击处在图片上的相对位置（0～1）
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

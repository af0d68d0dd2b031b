/*
 * Lays out a swipe-to-reveal row: the first child fills the row and the later children sit just
 * outside it, so dragging shows them by changing the row's scroll offset rather than moving any
 * child. Touch handling runs dispatchTouchEvent, then onInterceptTouchEvent to detect a horizontal
 * drag and take it from the children, then onTouchEvent to follow the finger and snap open or
 * closed on release. The static sOpened is shared by every instance, so at most one row is
 * recorded as open, and opening or touching another row goes through it.
 */
package com.Garmelix.EZhiXueParents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子View是内容，占满整行；其后的子View（如删除按钮）是菜单，
 * 排在内容旁边、平时在行外。横向拖动超过菜单宽度的一半后松手，菜单展开；否则收起。
 * setLeftSwipe(true)：向左滑，菜单在右边；false：向右滑，菜单在左边。
 * setIos(true)：已有一行展开时，触摸任意一行先把它收起，这次触摸不再往下传。
 */
public class SwipeMenuLayout extends ViewGroup {

    /** 当前展开的那一行 */
    private static SwipeMenuLayout sOpened;

    private boolean ios = true;
    private boolean leftSwipe = true;
    private boolean swipeEnable = true;

    private final int touchSlop;
    private int menuWidth;
    /**
     * downX/downY are set on each ACTION_DOWN in dispatchTouchEvent and measure total travel;
     * lastX moves with each MOVE so scrolling uses per-event deltas.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set when this gesture began by closing another row in iOS mode; every later event of the
     * same gesture is swallowed until the next DOWN.
     */
    private boolean blocked;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        if (this.leftSwipe != leftSwipe) {
            this.leftSwipe = leftSwipe;
            // The old offset points toward the old menu side, so it is cleared before the menus
            // are laid out on the new side.
            scrollTo(0, 0);
            requestLayout();
        }
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        menuWidth = 0;
        int contentHeight = 0;
        int width = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentHeight = content.getMeasuredHeight();
            width = content.getMeasuredWidth();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Menus take their own width from their layout params, with no limit from the row, and
            // get the content's height exactly, so every menu matches the row height.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, menu.getLayoutParams().width);
            menu.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // Only the content decides the row's size, so the menus stay outside the row's bounds;
        // menuWidth is the sum of visible menu widths and limits how far the row can scroll.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Left swipe stacks menus rightward from the content's right edge; right swipe stacks them
        // leftward from x = 0 into negative coordinates, so the second child is always nearest the
        // content.
        int x = leftSwipe ? content.getMeasuredWidth() : 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            if (leftSwipe) {
                menu.layout(x, 0, x + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                x += menu.getMeasuredWidth();
            } else {
                menu.layout(x - menu.getMeasuredWidth(), 0, x, menu.getMeasuredHeight());
                x -= menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blocked = false;
            dragging = false;
            // Starting points are recorded here rather than in onInterceptTouchEvent, because
            // intercept may not see the DOWN once a child has claimed it.
            downX = lastX = ev.getX();
            downY = ev.getY();
            if (sOpened != null && sOpened != this) {
                // 别的行开着：先收起它；iOS 方式下这次触摸到此为止
                sOpened.close();
                if (ios) {
                    blocked = true;
                    // Returning true for the DOWN makes this row the target for the rest of the
                    // gesture, and blocked then consumes it, so no child sees a click.
                    return true;
                }
            }
        }
        if (blocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger passes the touch slop and moves more
                // sideways than vertically; intercepting then sends the child a cancel and routes
                // later events to onTouchEvent.
                if (Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    startDrag();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 展开时点在内容上：收起，不算点击
                if (sOpened == this && isOnContent(ev.getX())) {
                    close();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the DOWN keeps MOVE and UP events coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Moving the finger left raises scrollX, shifting content left. E.g. with
                    // menuWidth 200 and scrollX 150, an 80px move left gives 230, clamped to 200;
                    // right swipe mirrors this in -menuWidth..0.
                    int target = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(leftSwipe ? clamp(target, 0, menuWidth) : clamp(target, -menuWidth, 0), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release snaps by distance: with menuWidth 200 the half is 100, so 101px
                    // opens and exactly 100 closes. CANCEL is handled like UP so a taken-over
                    // gesture never leaves the row half open.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        open();
                    } else {
                        close();
                    }
                    dragging = false;
                    // Lets the parent intercept again, undoing startDrag for the next gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (sOpened == this && isOnContent(ev.getX())) {
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared static reference, so a detached row is not kept and later touches on
        // other rows are not blocked by closing it.
        if (sOpened == this) {
            close();
        }
        super.onDetachedFromWindow();
    }

    private void startDrag() {
        dragging = true;
        // Keeps an enclosing scrolling parent from taking the gesture once the row is being
        // dragged sideways.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** x 是本行可见区域里的横坐标；展开时内容露出的部分在菜单的另一侧 */
    private boolean isOnContent(float x) {
        // E.g. left swipe, width 1080, menuWidth 200: x below 880 is content; right swipe counts x
        // above 200.
        return leftSwipe ? x < getWidth() - menuWidth : x > menuWidth;
    }

    private void open() {
        scrollTo(leftSwipe ? menuWidth : -menuWidth, 0);
        // Setting sOpened here lets other rows close this one when touched.
        sOpened = this;
    }

    private void close() {
        scrollTo(0, 0);
        // Only clears the shared reference when it points at this row, so closing an already
        // closed row leaves another open row recorded.
        if (sOpened == this) {
            sOpened = null;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}

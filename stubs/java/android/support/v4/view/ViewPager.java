// Stand-in for the Android support library's ViewPager: shows one page of its PagerAdapter at a time; a horizontal swipe turns the page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    // Page position -> the object instantiateItem returned for it, for the pages that exist now.
    private final SparseArray<Object> pages = new SparseArray<Object>();
    private OnPageChangeListener onPageChangeListener;
    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (int i = 0; i < pages.size(); i++) {
                this.adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            pages.clear();
            removeAllViews();
            curItem = 0;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && pages.size() != 0) {
            return;
        }
        boolean changed = item != curItem;
        curItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener l : listeners()) {
                l.onPageSelected(item);
            }
        }
        for (OnPageChangeListener l : listeners()) {
            l.onPageScrolled(item, 0, 0);
        }
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>();
        if (onPageChangeListener != null) {
            all.add(onPageChangeListener);
        }
        all.addAll(onPageChangeListeners);
        return all;
    }

    // Makes the pages within offscreenPageLimit of the current one exist, drops the others, and
    // shows the current one.
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int from = Math.max(0, curItem - offscreenPageLimit);
        int to = Math.min(count - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = pages.size() - 1; i >= 0; i--) {
            int position = pages.keyAt(i);
            if (position < from || position > to) {
                adapter.destroyItem(this, position, pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        for (int position = from; position <= to; position++) {
            if (pages.get(position) == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        if (count > 0) {
            adapter.setPrimaryItem(this, curItem, pages.get(curItem));
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        adapter.startUpdate(this);
        SparseArray<Object> kept = new SparseArray<Object>();
        for (int i = 0; i < pages.size(); i++) {
            int position = pages.keyAt(i);
            Object page = pages.valueAt(i);
            int newPosition = adapter.getItemPosition(page);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED && position < count) {
                kept.put(position, page);
            } else if (newPosition >= 0 && newPosition < count) {
                kept.put(newPosition, page);
            } else {
                adapter.destroyItem(this, position, page);
            }
        }
        adapter.finishUpdate(this);
        pages.clear();
        for (int i = 0; i < kept.size(); i++) {
            pages.put(kept.keyAt(i), kept.valueAt(i));
        }
        curItem = Math.max(0, Math.min(curItem, count - 1));
        populate();
    }

    private void showIfCurrent(View child) {
        Object current = pages.get(curItem);
        boolean show = current != null && adapter != null && adapter.isViewFromObject(child, current);
        child.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    if (Math.abs(dx) > getWidth() / 6f) {
                        setCurrentItem(dx < 0 ? curItem + 1 : curItem - 1);
                    }
                    for (OnPageChangeListener l : listeners()) {
                        l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (OnPageChangeListener l : listeners()) {
                        l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
        }
        return true;
    }

    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (!dragging && dx > touchSlop && dx > dy) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnPageChangeListener l : listeners()) {
                l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
            }
        }
    }
}

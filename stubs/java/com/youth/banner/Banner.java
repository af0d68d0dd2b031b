// Stand-in for youth Banner 1.4's Banner: shows one slide at a time with its title and a page
// indicator; a horizontal swipe turns the slide, a tap calls OnBannerClick, autoplay flips every 2 s.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long DELAY_MS = 2000;

    private final FrameLayout pages;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final TextView indicatorView;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<ImageView> slides = new ArrayList<>();
    // Styles as numbered by the library: 0 no indicator, 1 circles, 2 numbers, 3 numbers + title,
    // 4 circles + title, 5 circles + title inside.
    private int bannerStyle = 1;
    private boolean autoPlay = true;
    private boolean scrollable = true;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int current;
    private float downX;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                showSlide(current + 1);
                postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x44000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        bottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(indicatorView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomBar.setVisibility(View.GONE);
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setViewPagerIsScroll(boolean isScroll) {
        scrollable = isScroll;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Replaces the slides and titles and shows them from the first. */
    public void update(List<?> imageUrls, List<String> titles) {
        setImages(imageUrls);
        setBannerTitles(titles);
        start();
    }

    /** Builds one view per image through the ImageLoader and shows the first. */
    public Banner start() {
        stopAutoPlay();
        pages.removeAllViews();
        slides.clear();
        for (Object path : images) {
            if (imageLoader == null) {
                break;
            }
            ImageView slide = imageLoader.createImageView(getContext());
            slide.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(getContext(), path, slide);
            pages.addView(slide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            slides.add(slide);
        }
        showSlide(0);
        if (autoPlay) {
            postDelayed(flip, DELAY_MS);
        }
        return this;
    }

    public void stopAutoPlay() {
        removeCallbacks(flip);
    }

    /**
     * The library pages slides in a ViewPager with dot views as the indicator. This stub only
     * switches which slide is visible, with no animation, and prints the dots or the
     * position/count as text.
     */
    private void showSlide(int position) {
        int count = slides.size();
        current = count == 0 ? 0 : (position % count + count) % count;
        for (int i = 0; i < count; i++) {
            slides.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
        String title = current < titles.size() ? titles.get(current) : null;
        boolean showTitle = bannerStyle >= 3 && !TextUtils.isEmpty(title);
        boolean showIndicator = bannerStyle != 0 && count > 1;
        titleView.setText(showTitle ? title : "");
        if (bannerStyle == 2 || bannerStyle == 3) {
            indicatorView.setText((current + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                dots.append(i == current ? '●' : '○');
            }
            indicatorView.setText(dots);
        }
        indicatorView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(showTitle || showIndicator ? View.VISIBLE : View.GONE);
    }

    /** A swipe wider than the touch slop turns the slide instead of tapping it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The library's ViewPager drags the page with the finger, and autoplay holds while the
        // finger is down. This stub turns at most one slide, when the finger lifts, and autoplay
        // keeps running on its timer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (scrollable && slides.size() > 1
                        && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    showSlide(dx < 0 ? current + 1 : current - 1);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A tap (or performClick) on the banner reports the slide on show. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null && !slides.isEmpty()) {
            listener.OnBannerClick(current);
            return true;
        }
        return handled;
    }
}

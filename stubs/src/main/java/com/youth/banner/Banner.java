/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: an image
 * carousel on a support ViewPager. Each image gets a view from the ImageLoader, the title of the
 * current image shows in a bar at the bottom (style CIRCLE_INDICATOR_TITLE_INSIDE) beside a row of
 * dots, pages turn by themselves every delay time while the view is attached, and a tap on an image
 * reports its index to the OnBannerListener. It reads no XML attributes.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final LinearLayout indicator;

    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private List<View> imageViews = new ArrayList<>();
    private OnBannerListener listener;
    private boolean started;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Banner 1.4 pads its pages with a copy at each end so it can keep sliding forward
            // past the last image. This stub holds only the real pages and wraps with the modulo,
            // so 3 images turn 0, 1, 2, then back to 0.
            int next = (viewPager.getCurrentItem() + 1) % imageViews.size();
            // Going back from the last image to the first jumps instead of sliding past them all.
            viewPager.setCurrentItem(next, next != 0);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = dp(8);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Once the banner has started, new images replace the shown ones at once. */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        if (started) {
            update();
        }
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /** Titles pair with images by index; once the banner has started they show at once. */
    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        if (started) {
            update();
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        if (started) {
            schedule();
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Places the dots when they show without a title. */
    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the pages from what has been set and starts turning them. */
    public Banner start() {
        started = true;
        update();
        return this;
    }

    @SuppressWarnings("unchecked")
    private void update() {
        imageViews = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            View view = imageLoader.createImageView(getContext());
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageLoader.displayImage(getContext(), images.get(i), view);
            imageViews.add(view);
        }
        viewPager.setAdapter(new BannerPagerAdapter(imageViews));

        boolean withTitle = bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE;
        titleView.setVisibility(withTitle ? VISIBLE : GONE);
        bottomBar.setBackgroundColor(withTitle ? 0x44000000 : Color.TRANSPARENT);
        if (withTitle) {
            bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        } else if (indicatorGravity == BannerConfig.LEFT) {
            bottomBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (indicatorGravity == BannerConfig.RIGHT) {
            bottomBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            bottomBar.setGravity(Gravity.CENTER);
        }
        indicator.removeAllViews();
        if (imageViews.size() > 1) {
            for (int i = 0; i < imageViews.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                indicator.addView(dot, params);
            }
        }
        showPage(0);
    }

    private void showPage(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : null);
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(circle);
        }
        schedule();
    }

    /** Counts the delay again from now, so a page turned by hand also stays its full time. */
    private void schedule() {
        handler.removeCallbacks(playTask);
        if (autoPlay && imageViews.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        showPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Keeps its own list, so the pages it has handed out stay valid while a new set is built. */
    private static class BannerPagerAdapter extends PagerAdapter {

        private final List<View> views;

        BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

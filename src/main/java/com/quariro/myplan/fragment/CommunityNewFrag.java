/*
 * Community home screen: a title bar with an add-post action, an auto-playing image carousel
 * filled from a banner request, and a tabbed pager with one CommunityTypeFrag per shown post
 * category. onCreateView inflates and initialises the view only once, then keeps rootView and
 * reattaches it on later calls, while banners are requested again on every call. Selecting a tab
 * sends a local broadcast carrying the banner list and that tab's category id. CommunityTypeFrag
 * pages receive it to fill their list header and reload posts. banners and categories are shared
 * by the network callbacks, the carousel click handler and the page listener.
 */
package com.quariro.myplan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quariro.myplan.R;

import com.quariro.myplan.activity.CommunityDetailAct;
import com.quariro.myplan.activity.EditPostAct;
import com.quariro.myplan.activity.WebBrowserAct;
import com.quariro.myplan.model.Banner;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.ListBannerTask;
import com.quariro.myplan.task.ListPostCategoriesTask;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.view.MyViewPager;
import com.quariro.myplan.view.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小区首页
 */
public class CommunityNewFrag extends BaseFrag {

    /**
     * The three bound views are set by ButterKnife.bind in onCreateView and cleared by the
     * binding's unbind.
     */
    @BindView(R.id.banner)
    com.youth.banner.Banner banner;
    @BindView(R.id.pager_tab_strip)
    PagerSlidingTabStrip mPagerTabs;
    @BindView(R.id.pager)
    MyViewPager mViewPager;
    private TextView titleView;
    private View rootView;
    private Activity hostActivity;
    private TextView rightView;

    /**
     * Null until the first successful banner load, and replaced on each later success. The
     * carousel click and the page listener both index into it by position.
     */
    List<com.quariro.myplan.model.Banner> banners;
    /**
     * Holds only categories whose isShow is true, in server order. Pager position i, its tab title
     * and its page arguments all come from categories.get(i).
     */
    List<PostCategoryInfo> categories = new ArrayList<>();

    private void initTitleBar(View title) {
        titleView = title.findViewById(R.id.tv_title);
        titleView.setText("小区");

        rightView = title.findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(hostActivity.getResources().getString(R.string.add_post));

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only once the pager is bound and PlanUtils.checkLogin returns
                // true for the host activity.
                if (mViewPager != null && PlanUtils.checkLogin(hostActivity)) {
                    EditPostAct.start(hostActivity);
                }
            }
        });
    }

    /**
     * bannerTitles and imagesUrl are parallel lists in banner order. Calling start again renders
     * the new set.
     */
    private void showBanner(List<String> bannerTitles, List<String> imagesUrl) {
        banner.setBannerTitles(bannerTitles);
        banner.setImages(imagesUrl);
        banner.setVisibility(View.VISIBLE);
        banner.start();
    }
    /**
     * Configures and starts the carousel before any data arrives; images are supplied later by
     * showBanner, which starts it again with them.
     */
    private void initBanner() {
        //设置样式，里面有很多种样式可以自己都看看效果
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        //设置轮播的动画效果,里面有很多种特效,可以都看看效果。
        banner.setBannerAnimation(Transformer.DepthPage);
        //轮播图片间的时间间隔
        banner.isAutoPlay(true);
        // Autoplay advances the carousel every 3000 ms.
        banner.setDelayTime(3000);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();

        // Same routing as BannerClickListener, but reading this fragment's own banners and
        // hostActivity.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (banners != null) {
                    com.quariro.myplan.model.Banner banner = banners.get(position);
                    if ("INTERNAL_POST".equals(banner.getBannerType())) {
                        if (banner.getPost() != null && !TextUtils.isEmpty(banner.getPost().getPostId())) {
                            Intent intent = new Intent(hostActivity, CommunityDetailAct.class);
                            intent.putExtra("postId", banner.getPost().getPostId());
                            hostActivity.startActivity(intent);
                        }
                    }
                    if ("WEB_PAGE_URL".equals(banner.getBannerType())) {
                        if (!TextUtils.isEmpty(banner.getDetailUrl())) {
                            WebBrowserAct.start(hostActivity, banner.getDetailUrl(), banner.getTitle());
                        }
                    }
                }
            }
        });
    }

    //加载图片
    public class BannerImageLoader extends ImageLoader {
        /**
         * Called by the carousel for each slide. The cast assumes the slide view is an ImageView.
         */
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context context, Object path, ImageView imageView) {
            // path is the banner's image URL string. Glide loads it center-cropped into the slide.
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }
    /**
     * The carousel stays hidden until fillBannerData finds at least one image.
     */
    private void initPageListener() {
        banner.setVisibility(View.GONE);
        initBanner();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // With no banners held, selecting a tab broadcasts nothing, so pages neither
                // refresh nor show banners. For example, selecting tab 2 sends
                // categories.get(2).getPostCategoryId() as "type". The whole banner list goes
                // along as a Serializable extra.
                if (banners != null && banners.size() > 0) {
                    Intent intent = new Intent("CommunityTypeFrag.reflesh");
                    intent.putExtra("bannerInfo", (Serializable)banners);
                    // The page of this category reloads its posts.
                    intent.putExtra("type", categories.get(position).getPostCategoryId());
                    LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * One CommunityTypeFrag page per shown post category, titled in the tab strip by the
     * category's name.
     */
    private void loadCategories() {
        // Runs only once per retained view, because onCreateView calls it only when rootView is
        // first inflated.
        new ListPostCategoriesTask(hostActivity, "", new RequestListener<ResponseResult<ArrayList<PostCategoryInfo>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ResponseResult<ArrayList<PostCategoryInfo>> result) {
                // On failure the pager gets no adapter and the tab strip stays unbound, so no
                // category pages appear.
                if (result == null || !result.success || result.resultObject == null) {
                    return;
                }
                for (PostCategoryInfo info : result.resultObject) {
                    if (info.isShow()) {
                        categories.add(info);
                    }
                }
                // getItem builds each page with the category id and name as arguments, which
                // CommunityTypeFrag.initView reads back.
                mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        Bundle args = new Bundle();
                        args.putString("postCategoryId", categories.get(position).getPostCategoryId());
                        args.putString("postCategoryName", categories.get(position).getName());
                        CommunityTypeFrag page = new CommunityTypeFrag();
                        page.setArguments(args);
                        return page;
                    }

                    @Override
                    public int getCount() {
                        return categories.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return categories.get(position).getName();
                    }
                });
                // The tab strip is bound after the adapter is set, so it can read the titles from
                // getPageTitle.
                mPagerTabs.setViewPager(mViewPager);
            }

            @Override
            public void onProgress(String... values) {
            }
        }).execute();
    }

    /**
     * Shows the loading indicator while the request runs. A failed result dismisses it and keeps
     * the previous banners.
     */
    private void loadBanners() {
        ListBannerTask task = new ListBannerTask(hostActivity, "");
        task.setListener(new RequestListener<ResponseResult<List<com.quariro.myplan.model.Banner>>>() {
            @Override
            public void onStart() {
                showLoading(null, true, false);
            }

            @Override
            public void onResult(ResponseResult<List<com.quariro.myplan.model.Banner>> result) {
                dismissLoading();
                if (result == null || !result.success) {
                    return;
                }
                // A successful result replaces the held list before the carousel is rebuilt.
                banners = result.resultObject;
                fillBannerData();
            }

            @Override
            public void onProgress(String... values) {

            }
        });
        task.execute();
    }

    /**
     * Builds parallel titles and image lists from banners. For example, three banners give three
     * titles and three URLs, and showBanner displays them. An empty list hides the carousel
     * instead.
     */
    private void fillBannerData() {
        List<String> bannerTitles = new ArrayList<>();
        List<String> imagesUrl = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            com.quariro.myplan.model.Banner banner = banners.get(i);
            bannerTitles.add(banner.getTitle());
            imagesUrl.add(banner.getImageUrl());
        }
        if (imagesUrl.size() == 0)
            banner.setVisibility(View.GONE);
        else
            showBanner(bannerTitles, imagesUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed on every call, because a retained view can be attached to a new host.
        hostActivity = getActivity();
        // A retained rootView is detached from its old parent first, since a view with a parent
        // cannot be returned to be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else if (rootView == null) {
            rootView = inflater.inflate(R.layout.community_frag_new, container, false);
            ButterKnife.bind(this, rootView);

            initTitleBar(rootView);
            initPageListener();
            loadCategories();
        }

        // Banners are requested on every view creation, including when the retained view is
        // reused.
        loadBanners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained view is detached here so the next onCreateView can return it to a new
        // container.
        if (null != rootView) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}

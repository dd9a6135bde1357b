/*
 * Handles a tap on a post list page's header carousel. It opens either the linked post's detail
 * screen or an in-app browser for a web banner. It reads both the banner list and the host
 * activity from the fragment assigned to it, so fragment must be set before any tap arrives.
 */
package com.quariro.myplan.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.quariro.myplan.activity.CommunityDetailAct;
import com.quariro.myplan.activity.WebBrowserAct;
import com.quariro.myplan.model.Banner;
import com.youth.banner.listener.OnBannerListener;

class BannerClickListener implements OnBannerListener {
    CommunityTypeFrag fragment;

    @Override
    public void OnBannerClick(int position) {
        // Taps before any banners are held do nothing. position indexes the same list that the
        // carousel titles and images were built from.
        if (fragment.banners != null) {
            Banner banner = fragment.banners.get(position);
            // A banner whose type matches neither constant, or that lacks its post id or URL, is
            // ignored.
            if ("INTERNAL_POST".equals(banner.getBannerType())) {
                if (banner.getPost() != null && !TextUtils.isEmpty(banner.getPost().getPostId())) {
                    Intent intent = new Intent(fragment.hostActivity, CommunityDetailAct.class);
                    intent.putExtra("postId", banner.getPost().getPostId());
                    fragment.hostActivity.startActivity(intent);
                }
            }
            if ("WEB_PAGE_URL".equals(banner.getBannerType())) {
                if (!TextUtils.isEmpty(banner.getDetailUrl())) {
                    WebBrowserAct.start(fragment.hostActivity, banner.getDetailUrl(), banner.getTitle());
                }
            }
        }
    }
}

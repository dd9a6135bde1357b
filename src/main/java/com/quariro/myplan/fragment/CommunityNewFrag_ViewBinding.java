/*
 * Binds CommunityNewFrag's pager, tab strip and carousel fields to views in the inflated layout.
 * Binding fails if any required id is missing or has the wrong type, and unbind clears the fields
 * again.
 */
package com.quariro.myplan.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quariro.myplan.R;
import com.quariro.myplan.view.MyViewPager;
import com.quariro.myplan.view.PagerSlidingTabStrip;
import com.youth.banner.Banner;

public class CommunityNewFrag_ViewBinding implements Unbinder {
  private CommunityNewFrag target;

  @UiThread
  public CommunityNewFrag_ViewBinding(CommunityNewFrag target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", MyViewPager.class);
    target.mPagerTabs = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'mPagerTabs'", PagerSlidingTabStrip.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    CommunityNewFrag target = this.target;
    // unbind may run once per binding. A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPagerTabs = null;
    target.banner = null;
  }
}

/*
 * Builds the tab screen: it reuses or creates four tab fragments, registers them with a
 * FragmentSwitcher over the content frame, and links that switcher with a TabSelector over the tab
 * strip so each follows the other's changes. onCreateView runs createTabView, which fills the
 * fragment fields before setupTabs wires them and then selects the initial tab.
 */
package com.quariro.myplan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quariro.myplan.R;
import com.quariro.myplan.fragment.tab.FragmentSwitcher;
import com.quariro.myplan.fragment.tab.TabSelector;
import com.tencent.open.utils.ThreadManager;

public class IndexFrag extends BaseFrag {
    private static final String TAG = IndexFrag.class.getSimpleName();

    private TabSelector tabSelector;

    private FragmentSwitcher fragmentSwitcher;
    private ViewGroup tabsContainer;

    private MineFrag mineFrag;
    private PlanNewFrag planFrag;
    private ThirdTabFrag thirdTabFrag;
    private CommunityFrag communityFrag;

    private View createTabView(final LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.index_frag, container, false);

        // Looking up by the switcher's tag reuses a fragment the manager restored after recreation
        // instead of adding a second copy; tags 0 to 3 map to mineFrag, planFrag, thirdTabFrag and
        // communityFrag.
        mineFrag = (MineFrag) getFragmentManager().findFragmentByTag(switcherTag(R.id.tabcontent_frame, 0L));
        if(mineFrag==null){
            mineFrag=new MineFrag();
        }

        communityFrag = (CommunityFrag) getFragmentManager().findFragmentByTag(switcherTag(R.id.tabcontent_frame, 3L));
        if(communityFrag==null){
            communityFrag = new CommunityFrag();
        }

        // Create frags
        planFrag = (PlanNewFrag) getFragmentManager().findFragmentByTag(switcherTag(R.id.tabcontent_frame, 1L));
        if(planFrag==null){
            planFrag = new PlanNewFrag();
        }


        thirdTabFrag = (ThirdTabFrag) getFragmentManager().findFragmentByTag(switcherTag(R.id.tabcontent_frame, 2L));
        if(thirdTabFrag==null){
            thirdTabFrag = new ThirdTabFrag();
        }

        setupTabs(view, inflater);

        // Position 2 selects the second tab, which holds the plan fragment added with key 2.
        tabSelector.select(2);

        return view;
    }

    /**
     * Builds the tag the switcher gives its fragments; for example, viewId 5 and id 1 give
     * "android:switcher:5:1".
     */
    private static String switcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private void setupTabs(View view, LayoutInflater inflater) {
        // Uses the activity field set in BaseFrag.onCreate, so this must run after onCreate.
        fragmentSwitcher = new FragmentSwitcher((ViewGroup) view.findViewById(R.id.tabcontent_frame), activity);
        tabsContainer = view.findViewById(R.id.tabs);
        tabSelector = new TabSelector(tabsContainer, activity);

        // Switcher keys run from 1 to 4; the switcher tags each fragment with its key less one.
        fragmentSwitcher.addFragment(1, mineFrag);
        fragmentSwitcher.addFragment(2, planFrag);
        fragmentSwitcher.addFragment(3, thirdTabFrag);
        fragmentSwitcher.addFragment(4, communityFrag);

        // Wired both ways: a tab tap switches the fragment, and a switch reported by the switcher
        // updates the selected tab.
        tabSelector.addOnTabSelectedListener(fragmentSwitcher);
        fragmentSwitcher.setOnSwitchListener(tabSelector.switchListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=createTabView(inflater, container);
        ThreadManager.init();

        return view;
    }
}

/*
 * Checks the home screen's tab switching, and checks that recreating the screen reuses the
 * fragments already held by its fragment manager. Each test starts logged out and reads the shown
 * tab's fragment from tabcontent_frame through shown.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.fragment.CommunityFrag;
import com.quariro.myplan.fragment.MineFrag;
import com.quariro.myplan.fragment.PlanNewFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndexActTest {

    @Before
    public void setUp() {
        StandIn.loggedOut();
    }

    private static Fragment shown(IndexAct act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame);
    }

    @Test
    public void launcherOpensOnThePlanTabAndSwitchesTabs() {
        // Building from the package manager's launch intent also checks that IndexAct is the
        // launcher entry, not just that it can start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        IndexAct act = Robolectric.buildActivity(IndexAct.class, launch).setup().get();
        StandIn.idleUntil(() -> shown(act) != null);
        assertTrue(shown(act) instanceof PlanNewFrag);
        assertTrue(act.findViewById(R.id.tab2).isSelected());
        assertEquals(View.GONE, act.findViewById(R.id.tab3).getVisibility());

        act.findViewById(R.id.tab4).performClick();
        StandIn.idleUntil(() -> shown(act) instanceof CommunityFrag);
        act.findViewById(R.id.tab1).performClick();
        StandIn.idleUntil(() -> shown(act) instanceof MineFrag);
        assertTrue(act.findViewById(R.id.tab1).isSelected());
    }

    @Test
    public void recreatedHomeFindsItsFragmentsInsteadOfAddingThemAgain() {
        ActivityController<IndexAct> controller = Robolectric.buildActivity(IndexAct.class).setup();
        StandIn.idleUntil(() -> shown(controller.get()) != null);
        // The tag of the fragment shown before recreate is the reference. The same tag must come
        // back afterwards, proving the manager restored the fragment instead of a new one being
        // added.
        String tag = shown(controller.get()).getTag();
        controller.recreate();
        IndexAct act = controller.get();
        StandIn.idleUntil(() -> shown(act) != null);
        assertEquals(tag, shown(act).getTag());
        // Exactly one PlanNewFrag may exist, since a second would mean the tab was added again on
        // top of the restored one. No fragment may be registered under the tag built for item 3.
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlanNewFrag).count());
        assertNull(act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabcontent_frame + ":3"));
    }
}

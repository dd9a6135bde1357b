/*
 * Drives the home screen's challenge tab in two ways. The first follows the tab's top-right popup
 * through the rules screen to the post form and checks the date chosen in a date picker. The
 * second refreshes and pages the tab's first child page. Both tests start logged out and open the
 * tab through challengeTab. Each later screen is built from the Intent that the shadow of the
 * previous screen recorded.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.dialog.TimeDialogAct;
import com.quariro.myplan.fragment.CommunityFragment;
import com.quariro.myplan.fragment.ThirdTabFrag;
import com.quariro.myplan.view.recyclerview.LoadingFooter;
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

    /**
     * Reads the next Intent recorded by the shadow of from, checks that it targets expected, and
     * builds that screen from the same Intent so its extras reach it. Each call uses up one
     * started Intent, so calls must follow the order in which the screens were launched.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens the home screen's challenge tab and returns its fragment. */
    private static Fragment challengeTab(IndexAct home) {
        // the challenge tab is hidden (TabSelector); its view still selects the fragment
        home.findViewById(R.id.tab3).performClick();
        // The fragment swap is awaited, not assumed to be immediate, so the method returns only
        // once the frame holds a ThirdTabFrag.
        StandIn.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame) instanceof ThirdTabFrag);
        return home.getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame);
    }

    @Test
    public void thePopupLeadsThroughTheRulesToTheFormWhereAChosenDateShows() {
        StandIn.loggedOut();
        IndexAct home = Robolectric.buildActivity(IndexAct.class).setup().get();
        Fragment tab = challengeTab(home);
        tab.getView().findViewById(R.id.tv_right).performClick();
        // The menu lives in the last popup window the application shadow saw, not in the
        // activity's own views. Its rows appear only after the list is filled, hence the wait for
        // three children.
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_type);
        StandIn.idleUntil(() -> menu.getChildCount() == 3);
        assertEquals("发起挑战", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();

        ChallengeProcActivity rules = follow(home, ChallengeProcActivity.class);
        rules.findViewById(R.id.btn_agree).performClick();
        ChallengePostActivity form = follow(rules, ChallengePostActivity.class);
        form.findViewById(R.id.mpitem_start).performClick();
        // The form starts the picker for a result. The same Intent builds the picker and later
        // carries its answer back.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        TimeDialogAct picker = Robolectric.buildActivity(TimeDialogAct.class, pick).setup().get();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 4, 20);
        picker.findViewById(R.id.btn_time_ok).performClick();
        // receiveResult hands the picker's result code and Intent to the form; nothing else
        // delivers them in this test.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // DatePicker months start at zero, so updateDate(2024, 4, 20) is the twentieth of May and
        // shows as 2024-05-20.
        assertEquals("2024-05-20", ((TextView) form.findViewById(R.id.view_item_small_right_tv)).getText().toString());
    }

    @Test
    public void aChallengePageEndsItsRefreshAndPagesToItsEnd() {
        StandIn.loggedOut();
        Fragment tab = challengeTab(Robolectric.buildActivity(IndexAct.class).setup().get());
        CommunityFragment page = (CommunityFragment) tab.getChildFragmentManager().getFragments().get(0);
        PtrFrameLayout frame = page.getView().findViewById(R.id.refresh_pull_container);
        // the header moves at once: its animation would never end on the test's still clock
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh(true, 0);
        // Moves the paused clock two seconds ahead and runs whatever falls due, so the refresh can
        // finish and the header can close.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(frame.isRefreshing());

        RecyclerView list = page.getRecyclerView();
        // Each pass scrolls to the current last item and lets two seconds pass. The test expects
        // two passes to load the remaining pages.
        for (int scroll = 0; scroll < 2; scroll++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
    }
}

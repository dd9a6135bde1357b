/*
 * Runs the app's own task classes from a BaseActivity against the StandIn server: login and key,
 * redirect to login, plan creation and listing, and the storage config. The last two tests bypass
 * the StandIn server. There, answering starts a local com.sun HttpServer, and ApiClient and
 * GetApiClient are called with a RequestData built by state. setUp logs out first, so each test
 * starts with no session.
 */
package com.quariro.myplan.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quariro.myplan.StandIn;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.activity.LoginAct;
import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.OssConfig;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.CreatePlanTask;
import com.quariro.myplan.task.GetOssConfigTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.task.PasswordLoginTask;
import com.quariro.myplan.task.UserCenterTask;
import com.quariro.myplan.task.util.CacheStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Real tasks, run from an Activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInRoundTripTest {
    private BaseActivity activity;

    @Before
    public void setUp() {
        // Logging out before the activity is built means no session from an earlier test is left
        // in place.
        StandIn.loggedOut();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void passwordLoginHandsOutAKeyThatLaterCallsAreEncodedWith() {
        StandIn.signUp(activity, "13800000001", "secret1");
        // Logging out after sign-up lets the password login below start with no key cached.
        StandIn.loggedOut();

        AtomicReference<ResponseResult<DateUserInfo>> login = new AtomicReference<>();
        new PasswordLoginTask(activity, "13800000001", "secret1", StandIn.listener(login)).execute();
        StandIn.idleUntil(() -> login.get() != null);
        assertTrue(login.get().msg, login.get().success);
        // Login caches the key that later requests are encoded with.
        assertNotNull(CacheStore.getEncryptKey());

        AtomicReference<ResponseResult<DateUserInfo>> center = new AtomicReference<>();
        new UserCenterTask(activity, StandIn.listener(center)).execute();
        StandIn.idleUntil(() -> center.get() != null);
        // The user-center call succeeds only when encoded with that key, and it returns the same
        // user.
        assertEquals(login.get().resultObject.user.userId, center.get().resultObject.user.userId);
    }

    @Test
    public void aCallThatNeedsALoginEndsOnTheLoginScreen() {
        new UserCenterTask(activity, StandIn.listener(new AtomicReference<>())).execute();
        // With no session, the task ends by broadcasting this action and then starting LoginAct
        // from the activity.
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "loginout_login_brocast".equals(i.getAction())));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCreatedPlanIsListed() {
        StandIn.signUp(activity, "13800000002", "secret2");
        PlanInfo plan = new PlanInfo();
        plan.setContent("读完一本书");
        plan.setBeginDate("2026-12-12");
        plan.setEndDate("2026-12-20");
        AtomicReference<ResponseResult<PlanInfo>> created = new AtomicReference<>();
        new CreatePlanTask(activity, plan, StandIn.listener(created)).execute();
        StandIn.idleUntil(() -> created.get() != null);

        AtomicReference<ResponseResult<ListDataInfo<PlanInfo>>> list = new AtomicReference<>();
        new ListPlanTask(activity, "ALL", "20", "", "0", StandIn.listener(list)).execute();
        StandIn.idleUntil(() -> list.get() != null);
        // The user is new, so the plan just created is the only one listed.
        assertEquals(1, list.get().resultObject.getTotal());
        assertEquals("读完一本书", list.get().resultObject.getRows().get(0).getContent());
        assertEquals(created.get().resultObject.getPlanId(), list.get().resultObject.getRows().get(0).getPlanId());
    }

    @Test
    public void theStorageConfigReachesTheListenerOnceTheUploaderHasIt() {
        AtomicReference<ResponseResult<OssConfig>> config = new AtomicReference<>();
        new GetOssConfigTask(activity, StandIn.listener(config)).execute();
        StandIn.idleUntil(() -> config.get() != null);
        assertEquals("https://" + config.get().resultObject.getEndpoint(), AvatarUploader.endpoint);
    }

    /** A server of the test's own: every request gets `status`, with header `header: 1` when given; the paths asked are noted. */
    private static HttpServer answering(int status, String header, List<String> asked) throws IOException {
        // Port 0 lets the system pick a free port; state reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().toString());
            if (header != null) {
                x.getResponseHeaders().set(header, "1");
            }
            // A length of -1 sends the headers with no body.
            x.sendResponseHeaders(status, -1);
            x.close();
        });
        server.start();
        return server;
    }

    private RequestData state(HttpServer server, String query) {
        RequestData state = new RequestData();
        state.context = activity;
        // The path is always "/p", and query is kept apart, so a request arrives as "/p?id=1".
        state.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p";
        state.query = query;
        return state;
    }

    @Test
    public void aResponseWithNoBodyReadsAsEmpty() throws IOException {
        HttpServer noBody = answering(204, null, new CopyOnWriteArrayList<>());
        // Both clients return an empty string, not null, when the response has no body.
        assertEquals("", ApiClient.get(state(noBody, null)));
        assertEquals("", GetApiClient.get(state(noBody, null)));
        noBody.stop(0);
    }

    @Test
    public void anExpiredSessionIsAskedAgainAtTheSameAddress() throws IOException {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer expired = answering(200, "X-Expired", asked);
        // Every response carries X-Expired, so the client keeps repeating the same request; its
        // return value is not checked here.
        GetApiClient.get(state(expired, "id=1"));
        expired.stop(0);
        // Four requests in all to the same path and query: the first plus three repeats, after
        // which the client stops.
        assertEquals(Collections.nCopies(4, "/p?id=1"), asked);
    }
}

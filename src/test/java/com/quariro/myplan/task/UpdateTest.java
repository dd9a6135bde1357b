/*
 * Drives the real IndexAct and DownloadService against the server that StandIn.server returns,
 * with a 100_000-byte apk of seeded random bytes. openHome publishes a version and its download,
 * then recreates the home screen. It waits until the "version" preference is written and picks out
 * the update dialog if one is showing. confirm presses OK and runs the service that the press
 * requested by hand, since Robolectric only records started services. Each test then waits for the
 * service to stop itself or for the listener to report, and checks the notification, the install
 * intent, the toast or the download directory. tearDown resets the server and the static
 * DownloadService listener, which would otherwise carry over into later tests.
 */
package com.quariro.myplan.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.activity.IndexAct;
import com.quariro.myplan.helper.DownloadService;
import com.quariro.myplan.utils.PreferencesUtils;
import com.quariro.myplan.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.server.StandInServer;

/** The update check the home screen runs at start, and the download it leads to. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The seed 7 in setUp fills these bytes the same way on every run; the first test compares the
     * installed file against them byte for byte.
     */
    private final byte[] apk = new byte[100_000];
    private ActivityController<IndexAct> opened;
    private IndexAct home;

    @Before
    public void setUp() {
        StandIn.loggedOut();
        new Random(7).nextBytes(apk);
        // External storage is reported as mounted, so the download directory under it can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100_000 total, free and available blocks for the external storage directory,
        // so free-space reads on it see room instead of an unregistered path.
        ShadowStatFs.registerStats(StorageUtils.getExternalStorageDir(), 100_000, 100_000, 100_000);
    }

    @After
    public void tearDown() {
        // Puts the latest version back to 1, not forced and with no download. The listener is
        // cleared because a static field outlives this test instance.
        server.setLatestVersion(1, "1.0", "", null, false);
        DownloadService.downloadListener = null;
    }

    /** Puts the version on the server, opens the home screen and waits for its check to end. */
    private Dialog openHome(int version, boolean force) {
        // The version name is the number plus ".0", for example 2 gives "2.0", which the dialog
        // shows as "最新2.0".
        server.setLatestVersion(version, version + ".0", "新增挑战功能",
                server.publishDownload("myplan-" + version + ".apk", apk), force);
        // Removing "version" first means the wait below ends only when this start's check writes
        // it again.
        PreferencesUtils.getPreferences(app).edit().remove("version").commit();
        // A new start of the app: the last start's home screen has closed, so only one check runs.
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        opened = Robolectric.buildActivity(IndexAct.class).setup();
        home = opened.get();
        // The check storing "version" marks its end, whether or not it showed a dialog.
        StandIn.idleUntil(() -> PreferencesUtils.getPreferences(app).getString("version", null) != null);
        // getShownDialogs also lists dialogs from earlier starts, so only one that is still
        // showing and holds t_version_text counts. When there is none, null is returned, which
        // theSameVersionShowsNoDialog relies on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.t_version_text) != null) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private DownloadService confirm(Dialog dialog) {
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        // The click only records the start request. Building the service from that intent and
        // calling startCommand with flags 0 and startId 1 runs it.
        Intent start = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmingDownloadsAndInstallsIt() throws Exception {
        Dialog dialog = openHome(2, false);
        assertEquals("最新2.0", text(dialog, R.id.t_version_text));
        assertEquals("新增挑战功能", text(dialog, R.id.tip_text));
        assertEquals("暂不更新", text(dialog, R.id.dialog_cancel_btn));

        DownloadService service = confirm(dialog);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted once the service has started.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Waits until the service calls stopSelf, after which its install request has been made.
        StandIn.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path is the saved file; its bytes must equal the published apk
        // exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void theSameVersionShowsNoDialog() {
        // Offering version 1 leads to no update dialog.
        assertNull(openHome(1, false));
    }

    @Test
    public void aSkippedVersionIsNotOfferedAgainUnlessItIsForcedAndThenOnlyQuittingIsOffered() {
        Dialog dialog = openHome(2, false);
        // Ticks notify_update_cb before cancelling; the next unforced offer of version 2 then
        // shows nothing.
        dialog.findViewById(R.id.notify_update_cb).performClick();
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        // An unforced cancel leaves the home screen open.
        assertFalse(home.isFinishing());
        assertNull(openHome(2, false));

        // Forcing the same version brings the dialog back despite the skip, and its cancel button
        // quits the app instead.
        dialog = openHome(2, true);
        assertEquals("退出应用", text(dialog, R.id.dialog_cancel_btn));
        dialog.findViewById(R.id.dialog_cancel_btn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutANetworkTheDownloadStopsAndNothingIsInstalled() {
        Dialog dialog = openHome(2, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the service started next cannot download.
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadService service = confirm(dialog);
        StandIn.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // The toast uses a custom view, so its text is read from toast_msg; the name in it is the
        // file name from the download's URL.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("\"myplan-2.apk\"下载失败", toast.getText().toString());
        // No file is left under the package name plus ".apk" in the download directory, and no
        // install activity is started.
        assertFalse(new File(StorageUtils.getDownloadDir(app), app.getPackageName() + ".apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts a download as the update dialog does, with the given md5; the service's listener notes its end. */
    private void download(String url, String md5, List<String> heard) {
        // The listener is static on DownloadService, so it hears this service and must be cleared
        // in tearDown.
        DownloadService.downloadListener = new DownloadService.DownloadListener() {
            public void onStart(String appId) {
            }

            public void onProgress(String appId, int progress) {
            }

            public void onFinish(String appId) {
                heard.add("finished");
            }

            public void onFailed(String appId) {
                heard.add("failed");
            }
        };
        // The URL doubles as appId; the file is saved as "other.apk" in the app's download
        // directory.
        Intent start = new Intent(app, DownloadService.class).putExtra("appId", url).putExtra("url", url).putExtra("md5", md5)
                .putExtra("path", StorageUtils.getDownloadDir(app).getAbsolutePath()).putExtra("name", "other").putExtra("realname", "other.apk");
        // Starts the service directly, with no dialog and no click.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aDownloadThatFailsItsMd5IsReportedFailedAndNotDone() {
        List<String> heard = new ArrayList<>();
        download(server.publishDownload("other.apk", apk), "00000000000000000000000000000000", heard);
        StandIn.idleUntil(() -> heard.contains("failed"));
        // Only "failed" is heard, never "finished" as well.
        assertEquals(List.of("failed"), heard);
        // A download that fails its check leaves no file behind.
        assertFalse(new File(StorageUtils.getDownloadDir(app), "other.apk").exists());
    }
}

package com.pelnemex.beecut.mgr;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.TestSupport;
import com.pelnemex.beecut.ui.activity.HomeActivity;
import com.pelnemex.beecut.util.SharePreferenceUtil;
import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.wangxutech.client.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check the home screen starts (the app is version 1.0.0, see the manifest), against
 * the update service running on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final String UPDATE_ACTION = "com.pelnemex.notifications.update.intent.action";

    private final byte[] mApk = new byte[300000];
    private UpdateServer mServer;
    private HomeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearDatabase();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The preferences helper and the paths are set once per process: a check of an earlier
        // test must not count, and an earlier test's folders are being deleted.
        SharePreferenceUtil.getInstance().putLong("base_info", UpdateManager.LAST_CHECK_TIME_KEY, 0);
        StorageUtil.CACHE_DIR = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (mServer != null)
            mServer.stop();
        System.clearProperty("update.server.url");
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void serve(String version) throws Exception {
        new Random(7).nextBytes(mApk);
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(mApk);
        }
        mServer = new UpdateServer(0, version,
                Collections.singletonMap("en", "<p>Faster export</p>"), apk);
        mServer.start();
        System.setProperty("update.server.url", mServer.getUrl());
    }

    private void launchHome() {
        mActivity = TestSupport.launchHome();
    }

    private Dialog waitForDialog() throws Exception {
        TestSupport.waitUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Lets every running check or download (UpdateHelper's threads) end and its calls reach the
     * main thread.
     */
    private void finishUpdateThreads() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Update")) {
                thread.join(60000);
                assertFalse("still running: " + thread.getName(), thread.isAlive());
            }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long lastCheckTime() {
        return SharePreferenceUtil.getInstance().getLong("base_info", UpdateManager.LAST_CHECK_TIME_KEY, -1);
    }

    @Test
    public void newerVersionShowsTheChangelogAndYesDownloadsAndInstalls() throws Exception {
        serve("1.1.0");
        launchHome();

        Dialog dialog = waitForDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("v1.1.0"));
        WebView changelog = dialog.findViewById(R.id.wv_update_log);
        assertEquals("<p>Faster export</p>", shadowOf(changelog).getLastLoadData().data);

        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        // The download's notification actions have their receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(UPDATE_ACTION)));
        final Intent[] install = new Intent[1];
        TestSupport.waitUntil("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null;
            }
        });
        File file = new File(StorageUtil.CACHE_DIR, "upgrade.apk");
        assertArrayEquals(mApk, Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.pelnemex.beecut.fileProvider", install[0].getData().getAuthority());

        // The download's notification, on a channel the system knows (Android 8 drops it
        // otherwise) and with immutable PendingIntents (Android 12 refuses others).
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(106);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
    }

    @Test
    public void noClosesTheDialogWithoutDownloading() throws Exception {
        serve("1.1.0");
        launchHome();

        Dialog dialog = waitForDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        finishUpdateThreads();
        assertFalse(new File(StorageUtil.CACHE_DIR, "upgrade.apk").exists());
    }

    /**
     * A check that downloads nothing leaves no receiver on the application, which would keep the
     * manager and the home screen for good.
     */
    @Test
    public void aCheckWithoutDownloadLeavesNoReceiver() throws Exception {
        serve("1.1.0");
        launchHome();
        waitForDialog().findViewById(R.id.tv_no).performClick();
        finishUpdateThreads();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(UPDATE_ACTION)));
    }

    /**
     * The "checking" dialog is shown in a window of the screen that asked for it (a window without
     * the screen's token is refused by the system).
     */
    @Test
    public void checkingDialogShowsOnTheScreen() throws Exception {
        serve("1.0.0");
        launchHome();
        finishUpdateThreads();
        new UpdateManager(mActivity).showDialog();
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
    }

    /**
     * The newest version seen ranks versions by their numbers, as the check does: 1.10 is newer
     * than 1.9.
     */
    @Test
    public void latestVersionRanksVersionsByTheirNumbers() {
        SharePreferenceUtil.getInstance().putString("base_info", UpdateManager.LATEST_CHECK_VERSION_KEY, "1.9");
        assertEquals("1.10", UpdateManager.getLatestVersion("1.10"));
        assertEquals("1.10", UpdateManager.getLatestVersion("1.9"));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        serve("1.0.0");
        launchHome();
        finishUpdateThreads();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * The check runs (and stores its time) only on Wi-Fi, more than six hours after the last one;
     * a stored time in the future, after the clock went back, doesn't hold it off.
     */
    @Test
    public void checksOnlyOnWifiAfterSixHours() throws Exception {
        serve("1.0.0");
        launchHome();
        finishUpdateThreads();
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();

        long fiveHoursAgo = System.currentTimeMillis() - 5 * HOUR;
        sp.putLong("base_info", UpdateManager.LAST_CHECK_TIME_KEY, fiveHoursAgo);
        UpdateManager.autoCheckUpdate(mActivity);
        assertEquals(fiveHoursAgo, lastCheckTime());

        long sevenHoursAgo = System.currentTimeMillis() - 7 * HOUR;
        sp.putLong("base_info", UpdateManager.LAST_CHECK_TIME_KEY, sevenHoursAgo);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        UpdateManager.autoCheckUpdate(mActivity);
        assertEquals(sevenHoursAgo, lastCheckTime());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        UpdateManager.autoCheckUpdate(mActivity);
        assertTrue(lastCheckTime() > sevenHoursAgo + 6 * HOUR);

        long tomorrow = System.currentTimeMillis() + 24 * HOUR;
        sp.putLong("base_info", UpdateManager.LAST_CHECK_TIME_KEY, tomorrow);
        UpdateManager.autoCheckUpdate(mActivity);
        assertTrue(lastCheckTime() < tomorrow);
        finishUpdateThreads();
    }
}

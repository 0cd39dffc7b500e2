/*
 * Runs SDK init through ThirdPartySDKImpl against a local server from Sdk.startServer, whose state
 * decides which upgrade, if any, is offered to the app. With no offer, init logs the INIT_OK line
 * and starts no screen; with one, init starts a NoxActivity that the tests build and drive through
 * UpgradeDialog, ForceUpgradeDialog and UpgradingDialog. The download goes one of two ways:
 * through the shadowed DownloadManager, where the test acts as the system by setting status and
 * byte counts and sending the completion broadcast, or, when DisabledDownloadManager makes enqueue
 * throw, through the SDK's own download, tested with and without a length header. A successful
 * download ends in an ACTION_VIEW install intent for a FileProvider URI, and a failed one in a
 * shown message.
 */
package com.telvovex.sdk.upgrade;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.sdkvendor.server.StandInServer;
import com.sun.net.httpserver.HttpServer;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.upgrade.ui.dialog.ForceUpgradeDialog;
import com.telvovex.sdk.upgrade.ui.dialog.UpgradeDialog;
import com.telvovex.sdk.upgrade.ui.view.UpgradingDialog;
import com.telvovex.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade check of init and the upgrade screens, against the stand-in's upgrade info and APKs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The exact message init logs on success; initSaid compares whole messages, so every
     * character, including the double space, must match.
     */
    private static final String INIT_OK = "code=1005  msg=SDK初始化成功";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp for each test; offer edits its state before init reads it.
     */
    private StandInServer server;
    /**
     * Host activity; the upgrade screen and the install intent are both read from its shadow.
     */
    private Activity game;

    /** DownloadManager switched off on the device: enqueue fails as the framework's does then. */
    @Implements(DownloadManager.class)
    public static class DisabledDownloadManager {
        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            throw new IllegalArgumentException("Unknown URL content://downloads/my_downloads");
        }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots process-wide; each test has its own app dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, hence setAccessible and get(null); emptying it makes
        // FileProvider build its roots again from this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = Sdk.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared after the host is built, so initSaid only sees lines logged by this test's init.
        ShadowLog.clear();
    }

    private boolean initSaid(String line) {
        return ShadowLog.getLogsForTag("yeShengISDKFunction").stream().anyMatch(item -> item.msg.equals(line));
    }

    /** The stand-in offers the seeded upgrade of that version to the app. */
    private JSONObject offer(String versionName) throws Exception {
        // Looks up the seeded record whose versionName matches in the server's upgrades list and
        // sets it as app 10001's upgrade; some tests put new values on the returned object before
        // init.
        JSONObject upgrade = server.getState().find("upgrades", "versionName", versionName);
        server.getState().app("10001").put("upgrade", upgrade);
        return upgrade;
    }

    /** Inits the SDK and opens the upgrade screen it asks for. */
    private NoxActivity initAndOpenUpgrade() {
        // Init runs asynchronously, so the wait uses peek, which leaves the intent in place for
        // the getNextStartedActivity call that follows.
        ThirdPartySDKImpl.getInstance().init(game);
        Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        NoxActivity activity = Robolectric.buildActivity(NoxActivity.class, screen).setup().get();
        // Idling after setup commits the dialog fragment the screen shows while it is created.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the first fragment of the given type, or null when none is added; a match is cast to
     * DialogFragment.
     */
    private static DialogFragment dialog(Activity activity, Class<?> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Searches the dialog's window rather than the fragment's own view, with the id resolved by
     * name against the application.
     */
    private View view(DialogFragment dialog, String id) {
        return dialog.getDialog().findViewById(ResourceUtils.getId(app, id));
    }

    private String text(DialogFragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds, which is 20 s of looper clock; the 10 ms real sleep each round gives
        // background download and server threads time to move, and the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Consumes the next intent the host started and checks it is an APK view intent for a
     * FileProvider URI with read permission granted; the path is checked only by suffix, for
     * example upgrade_200.apk.
     */
    private void assertInstallerGot(String path) {
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.telvovex.sdk.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(path));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withNoUpgradeAtTheServerInitGoesOnTo1005() {
        ThirdPartySDKImpl.getInstance().init(game);
        Sdk.await(() -> initSaid(INIT_OK));

        // Without an upgrade record, init reaches the success line and starts no screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpgradeShowsItsVersionAndTextAndDecliningGoesOnWithTheGame() throws Exception {
        offer("2.0.0");
        NoxActivity screen = initAndOpenUpgrade();
        DialogFragment dialog = dialog(screen, UpgradeDialog.class);

        // The message is the version and the release text on two lines; init must not report
        // success while the dialog is open.
        assertEquals("版本 2.0.0\n新增跨服竞技场，修复已知问题。", text(dialog, "tv_upgrade_message"));
        assertFalse(initSaid(INIT_OK));
        view(dialog, "btn_upgrade_later").performClick();

        Sdk.await(() -> initSaid(INIT_OK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void acceptingDownloadsTheApkShowsTheProgressAndHandsItToTheInstaller() throws Exception {
        JSONObject upgrade = offer("2.0.0");
        NoxActivity screen = initAndOpenUpgrade();
        view(dialog(screen, UpgradeDialog.class), "btn_upgrade_now").performClick();
        // Idling commits the UpgradingDialog the button shows.
        ShadowLooper.idleMainLooper();
        DialogFragment upgrading = dialog(screen, UpgradingDialog.class);

        // DownloadManager took the download; here the test does the system's part of it.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The existing comment aside, exactly one request must have been queued, and its id comes
        // from the first row of an unfiltered query.
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        Cursor row = manager.query(new DownloadManager.Query());
        row.moveToFirst();
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(id));
        assertEquals(upgrade.getString("downloadUrl"), request.getUri().toString());
        // The expected percent uses the same long integer division: with a fileSize of 1001, size
        // / 2 is 500 and 100 * 500 / 1001 is 49, so the text must read 49%.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        long size = upgrade.getLong("fileSize");
        request.setTotalSize(size);
        request.setBytesSoFar(size / 2);
        runUntil(() -> text(upgrading, "tv_upgrading_percent").equals(100 * (size / 2) / size + "%"));
        assertEquals("正在下载新版本…", text(upgrading, "tv_upgrading_message"));

        // The test copies the real file from the server to the request's destination, so the
        // installer is handed the actual APK bytes.
        File saved = new File(request.getDestination().getPath());
        saved.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream(); OutputStream out = new FileOutputStream(saved)) {
            byte[] buf = new byte[4096];
            for (int len; (len = in.read(buf)) > 0; ) {
                out.write(buf, 0, len);
            }
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request id, and idling lets the receiver run before
        // the installer intent is checked.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();

        assertInstallerGot("upgrade_200.apk");
        Sdk.await(() -> initSaid(INIT_OK));
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = DisabledDownloadManager.class)
    public void aForcedUpgradeCannotBeDismissedAndEndsTheGameOnceTheInstallerHasIt() throws Exception {
        offer("3.0.0");
        NoxActivity screen = initAndOpenUpgrade();
        DialogFragment dialog = dialog(screen, ForceUpgradeDialog.class);
        // The forced dialog hides the later button, and the back press just below must leave the
        // dialog showing.
        assertEquals(View.GONE, view(dialog, "btn_upgrade_later").getVisibility());

        dialog.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        view(dialog, "btn_upgrade_now").performClick();

        // The SDK's own download fetches the file from the stand-in, checking its size and md5.
        runUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
        // The APK goes under nox_upgrade instead of the DownloadManager destination, and the
        // process kill comes before init ever reports success.
        assertInstallerGot("/nox_upgrade/upgrade_300.apk");
        assertFalse(initSaid(INIT_OK));
    }

    @Test
    @Config(shadows = DisabledDownloadManager.class)
    public void theSdksOwnDownloadTakesAFileSentWithoutItsLength() throws Exception {
        JSONObject upgrade = offer("2.0.0");
        byte[] apk;
        // The bytes are fetched from the server's own URL, so the file matches the size and md5 in
        // the offer.
        try (InputStream in = new URL(upgrade.getString("downloadUrl")).openStream()) {
            apk = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port; a response length of 0 makes the built-in
        // HttpServer send a chunked body with no Content-Length.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        chunked.start();
        // The offer now points at the chunked server, keeping the file name upgrade_200.apk.
        upgrade.put("downloadUrl", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/upgrade_200.apk");
        NoxActivity screen = initAndOpenUpgrade();
        view(dialog(screen, UpgradeDialog.class), "btn_upgrade_now").performClick();

        runUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The server is stopped only after the install intent appears, so the download was never
        // cut short.
        chunked.stop(0);
        assertInstallerGot("/nox_upgrade/upgrade_200.apk");
    }

    @Test
    @Config(shadows = DisabledDownloadManager.class)
    public void aFailedDownloadShowsTheMessageOfItsReason() throws Exception {
        // With another digest in the offer, the downloaded file fails its check.
        offer("2.0.0").put("md5", "0123456789abcdef0123456789abcdef");
        NoxActivity screen = initAndOpenUpgrade();
        view(dialog(screen, UpgradeDialog.class), "btn_upgrade_now").performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment upgrading = dialog(screen, UpgradingDialog.class);

        // A failed download shows the close button and the failure text, and no installer intent
        // is sent; closing lets init go on to its success line.
        runUntil(() -> view(upgrading, "btn_upgrading_close").getVisibility() == View.VISIBLE);
        assertEquals("下载过程已经中断，请重新下载", text(upgrading, "tv_upgrading_message"));
        assertNull(shadowOf(game).getNextStartedActivity());
        view(upgrading, "btn_upgrading_close").performClick();

        Sdk.await(() -> initSaid(INIT_OK));
    }
}

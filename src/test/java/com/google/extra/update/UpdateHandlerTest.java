/*
 * Robolectric tests that serve a real APK from a local HTTP server and drive UpdateManager.update,
 * UpdateThread and ProgressNotify against it. They check the dialogs, toasts, notifications,
 * handler messages and install intents that result. After each step the helpers run the main
 * looper, and waitFor polls while a download runs on another thread.
 */
package com.google.extra.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.dmservice.Defender;
import com.google.psoffers.DownloadListener;
import com.google.psoffers.ProgressNotify;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateHandlerTest {

    private final byte[] apk;
    private HttpServer server;
    private String base;
    private Activity activity;
    private final List<String> got = new ArrayList<>();

    public UpdateHandlerTest() throws Exception {
        // The bytes are read from the build output; the server sends them, and installed()
        // compares the saved file with them.
        apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            // A length of -1 sends the 404 with no body; any path other than /app.apk gets it.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs the main looper and returns the newest alert dialog, or null when none was shown, as
     * type 3 expects.
     */
    private AlertDialog ask(String type, String file) {
        UpdateInfo info = new UpdateInfo();
        info.type = type;
        info.url = base + file;
        info.message = "new";
        UpdateManager.update(activity, info);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The negative button's label tells the forced dialog from the optional one; the positive
     * button then accepts.
     */
    private static void click(AlertDialog dialog, String negative) {
        assertEquals(negative, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails after 500 rounds of 10 ms, about five seconds.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            idle();
        }
    }

    private Intent installed() throws Exception {
        Intent[] started = new Intent[1];
        // The assignment keeps the intent that ended the wait, since getNextStartedActivity takes
        // it off the queue.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
        return started[0];
    }

    @Test
    public void forcedUpdateDownloadsUnderProgressDialogAndInstalls() throws Exception {
        click(ask("1", "app.apk"), "退出");
        installed();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Max and progress both equal the APK length, so progress counts bytes; the dialog is
        // closed by install time.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void optionalUpdateNotifiesAndInstalls() throws Exception {
        // Type 2's negative button puts the update off; after acceptance a toast announces the
        // download and a notification reports its end.
        click(ask("2", "app.apk"), "以后再说");
        assertEquals("正在开始下载", ShadowToast.getTextOfLatestToast());
        installed();
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("下载完成", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void failedDownloadShowsReason() throws Exception {
        click(ask("1", "missing.apk"), "退出");
        // The failure dialog names the HTTP status, and no install is started.
        waitFor(() -> "更新失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("404"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otherTypeShowsNothing() {
        assertNull(ask("3", "app.apk"));
    }

    private void download(String file, boolean silent) {
        // Calling run() directly downloads on the test thread; the handler's messages wait in the
        // main looper until idle().
        new UpdateThread(base + file, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + ":" + msg.arg1);
            }
        }, silent).run();
        idle();
    }

    @Test
    public void silentDownloadSendsOnlyTheEndWithArg1Zero() {
        download("app.apk", true);
        download("missing.apk", true);
        // Silent mode sends only the end message, 163 on success or 164 on failure, both with arg1
        // 0.
        assertEquals(List.of("163:0", "164:0"), got);
        download("app.apk", false);
        // Without silence, 161 first carries the total length, 162 follows with 0, and the last
        // message is 163 with arg1 1.
        assertEquals("161:" + apk.length, got.get(2));
        assertEquals("162:0", got.get(3));
        assertEquals("163:1", got.get(got.size() - 1));
    }

    @Test
    public void refusedConnectionFailsAndNotifyTellsListenerOnMainThread() throws Exception {
        // With the server stopped the connection is refused, which shows as one 164 with arg1 1.
        server.stop(0);
        download("app.apk", false);
        assertEquals(List.of("164:1"), got);
        // Starts a fresh server on a new port for the ProgressNotify part.
        setUp();
        for (String file : new String[] {"app.apk", "missing.apk"}) {
            Defender defender = new Defender();
            defender.linkUrl = base + file;
            ProgressNotify notify = new ProgressNotify(activity);
            notify.setDownloadListener(new DownloadListener() {
                public void onStart() { record("start"); }
                public void onFinish(String pkgName) { record(pkgName); }
                public void onFailed(String reason) { record(reason.contains("404") ? "404" : reason); }
            });
            notify.Notify(defender);
            // Success adds start and a package name, failure adds start and a reason, so the list
            // grows to 3 and then to 5.
            waitFor(() -> got.size() == (file.equals("app.apk") ? 3 : 5));
        }
        assertEquals(List.of("164:1", "start", "cn.m4399.ad", "start", "404"), got);
    }

    private void record(String event) {
        // Each listener callback has to arrive on the main thread.
        assertTrue(Looper.getMainLooper().isCurrentThread());
        got.add(event);
    }
}

package com.google.extra.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric so Android classes work on the JVM, while the update code still makes
 * real HTTP requests to the local server below.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateExample {

    private Activity activity;

    @Test
    public void tryUpdates() throws Exception {
        // Sends android.util.Log output to stdout so library logging appears next to the printed
        // results.
        ShadowLog.stream = System.out;
        // the "new version": the package aapt built for this project
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default. Binding
        // to loopback keeps the server reachable only from this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            // Only /app.apk gets a body. Any other path gets 404 with length -1, which means no
            // response body is sent.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        // The real port is read back after start because port 0 was requested.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.setupActivity(Activity.class);

        System.out.println("== forced update (type 1)");
        clickUpdate(ask("1", base + "app.apk", "必须更新到 2.0"));
        // The download runs on its own thread, so the install intent is polled for instead of read
        // at once.
        Intent install = waitForInstall();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                ProgressDialog p = (ProgressDialog) d;
                System.out.println("progress dialog: max=" + p.getMax() + " progress=" + p.getProgress() + " showing=" + p.isShowing());
            }
        }
        System.out.println("install asked: " + install.getAction() + " " + install.getData() + " " + install.getType());

        System.out.println("== optional update (type 2)");
        clickUpdate(ask("2", base + "app.apk", "2.0 可选更新"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        install = waitForInstall();
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
                    + " max=" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        }
        System.out.println("install asked: " + install.getData());

        System.out.println("== missing file (type 1, 404)");
        clickUpdate(ask("1", base + "missing.apk", "必须更新"));
        // Waits until the failure dialog has replaced the confirmation dialog that was clicked.
        waitFor(() -> "更新失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
                + " / " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        System.out.println("== type 3");
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is compared by identity with the one before, to show whether this call
        // put up anything new.
        ask("3", base + "app.apk", "不会显示");
        System.out.println("new dialog shown: " + (ShadowAlertDialog.getLatestAlertDialog() != last));
        server.stop(0);
    }

    private AlertDialog ask(String type, String url, String message) {
        UpdateInfo info = new UpdateInfo();
        info.type = type;
        info.url = url;
        info.message = message;
        UpdateManager.update(activity, info);
        // Runs the posted update message so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void clickUpdate(AlertDialog dialog) {
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " ["
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent waitForInstall() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep what it polled. getNextStartedActivity
        // consumes the intent, so it can be read only once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. A timeout returns quietly, so callers then
        // see null or the old state rather than an exception.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

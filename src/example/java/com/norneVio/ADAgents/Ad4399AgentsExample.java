package com.norneVio.ADAgents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.R;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.SplashManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game is a plain activity; this class plays the framework that drives the agents. */
@RunWith(RobolectricTestRunner.class)
public class Ad4399AgentsExample {

    /**
     * Runs main-looper tasks that fall due within ms of simulated time. With 0, only tasks already
     * due are run.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void say(String line) {
        System.out.println(">>> " + line);
    }

    /**
     * ADParam holds strings, so each number is joined to "" first. The same param is returned for
     * chaining.
     */
    private static ADParam at(ADParam param, int x, int y, int width, int height) {
        return param.setValue("x", "" + x).setValue("y", "" + y).setValue("width", "" + width).setValue("height", "" + height);
    }

    /** Where the agent put its m4399_native_msg layout. */
    private static FrameLayout.LayoutParams placed(Activity game) {
        // msg_container sits inside the inflated layout. Its parent is the view the agent added,
        // and that parent's layout params carry the placement.
        return (FrameLayout.LayoutParams) ((View) game.findViewById(R.id.msg_container).getParent()).getLayoutParams();
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity game = Robolectric.setupActivity(Activity.class);

        say("empty app id: init fails, the next load tries init again");
        Ad4399Agent failing = new Ad4399Agent();
        failing.init(game);
        // An empty app id makes init fail. The banner load below is where init is tried again.
        failing.loadAdSource(new ADSourceParam(""));
        idle(0);
        failing.loadBanner(new ADParam(9, "banner-code"));
        idle(0);

        say("splash activity with no app id");
        Activity noId = Robolectric.buildActivity(Ad4399SplashActivity.class, new Intent().putExtra("code", "splash-code")).setup().get();
        say("finishing: " + noId.isFinishing() + ", entered main activity: " + SplashManager.getInstance().getEntered().contains(noId));

        say("app id demo: banner, interstitial and video asked before init ends");
        Ad4399Agent agent = new Ad4399Agent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("demo"));
        ADParam banner = new ADParam(1, "banner-code");
        ADParam plaque = new ADParam(2, "interstitial-code");
        ADParam video = new ADParam(3, "video-code");
        agent.loadBanner(banner);
        agent.loadIntersitial(plaque);
        agent.loadVideo(video);
        idle(0);
        agent.openBanner(banner);
        idle(0);
        agent.openIntersitial(plaque);
        // 100 ms of simulated time lets delayed show work run before the dialog is read.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        agent.openVideo(video);
        idle(100);
        ADParam nextVideo = new ADParam(4, "video-code");
        agent.loadVideo(nextVideo);
        // 15 seconds of simulated time let the open video and the next load run to their end
        // before statuses are printed.
        idle(15000);
        say("banner " + banner.getStatuses() + ", interstitial " + plaque.getStatuses() + ", video " + video.getStatuses() + ", next video " + nextVideo.getStatuses());

        say("native agent: interstitial dialog, message ad, banner");
        Ad4399NativeAgent nativeAgent = new Ad4399NativeAgent();
        nativeAgent.init(game);
        nativeAgent.loadAdSource(new ADSourceParam("demo"));
        ADParam nativePlaque = new ADParam(5, "native-interstitial-code");
        nativeAgent.loadIntersitial(nativePlaque);
        idle(0);
        nativeAgent.openIntersitial(nativePlaque);
        idle(100);
        say("dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        say("native interstitial " + nativePlaque.getStatuses());

        ADParam msg = at(new ADParam(6, "msg-code"), 20, 40, 300, 200);
        nativeAgent.loadMsg(msg);
        idle(0);
        nativeAgent.openMsg(msg);
        idle(100);
        FrameLayout.LayoutParams lp = placed(game);
        say("message ad at x=" + lp.leftMargin + " y=" + lp.topMargin + " width=" + lp.width + " height=" + lp.height);
        game.findViewById(R.id.img_close).performClick();
        idle(0);
        say("message ad " + msg.getStatuses());

        // Passes -1 for x, y, width and height. The print below checks whether this lands at
        // bottom centre.
        ADParam nativeBanner = at(new ADParam(7, "native-banner-code"), -1, -1, -1, -1);
        nativeAgent.loadBanner(nativeBanner);
        nativeAgent.openBanner(nativeBanner);
        idle(100);
        lp = placed(game);
        say("native banner bottom-centre: " + (lp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) + " height=" + lp.height + " width=" + lp.width);
        nativeAgent.closeBanner(nativeBanner);
        say("native banner " + nativeBanner.getStatuses());

        say("splash through the agent");
        ADParam splash = new ADParam(8, "splash-code");
        agent.loadSplash(splash);
        agent.openSplash(splash);
        // openSplash starts an activity. Robolectric does not launch started activities, so the
        // intent is taken and the activity is built from it by hand.
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity splashActivity = Robolectric.buildActivity(Ad4399SplashActivity.class, started).setup().get();
        idle(100);
        say("splash_container children: " + ((ViewGroup) splashActivity.findViewById(R.id.splash_container)).getChildCount());
        // 5 more seconds let the splash run out before checking whether it finished.
        idle(5000);
        say("finishing: " + splashActivity.isFinishing() + ", entered main activity: " + SplashManager.getInstance().getEntered().contains(splashActivity));
    }
}

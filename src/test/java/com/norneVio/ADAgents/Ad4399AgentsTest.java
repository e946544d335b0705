/*
 * Robolectric tests of Ad4399Agent and Ad4399NativeAgent. Each test resets the shared AD4399API,
 * builds a fresh activity, initialises an agent with an app id and drives load, open and close
 * calls for banner, interstitial, video, message and splash ads. The main looper is advanced by
 * hand, so a 15-second video or a 30-second banner refresh runs at once. Outcomes are read from
 * the statuses each ADParam records, and from dialogs, logs and the views placed in the activity.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import com.norneVio.BaseADAgent;
import com.norneVio.SplashManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Ad4399AgentsTest {
    private Activity game;

    @Before
    public void newSdkAndGame() throws Exception {
        // Robolectric keeps static state between tests: each test starts with an uninitialised AD4399API.
        Field instance = AD4399API.class.getDeclaredField("instance");
        // The field is private, so reflection opens it and sets it to null before each test.
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Runs the main-looper tasks that fall due within ms milliseconds of virtual time.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Running the looper lets init finish before the test proceeds; tests that skip this helper
     * check what happens while init is still pending.
     */
    private <T extends BaseADAgent> T ready(T agent, String appId) {
        agent.init(game);
        agent.loadAdSource(new ADSourceParam(appId));
        idle(0);
        return agent;
    }

    private static ADParam at(int x, int y, int width, int height) {
        // x and y become the left and top margins of the placed view, and width and height its
        // size; -1 in all four asks for the default placement.
        return new ADParam(1, "code").setValue("x", "" + x).setValue("y", "" + y)
                .setValue("width", "" + width).setValue("height", "" + height);
    }

    /** The m4399_native_msg layout that the native agent placed in the game. */
    private View placed() {
        // Climbs from the msg_container child to the layout that holds it; null when no such child
        // is in the activity.
        View container = game.findViewById(R.id.msg_container);
        return container == null ? null : (View) container.getParent();
    }

    private ActivityController<Ad4399SplashActivity> splash(ADParam param) {
        // The splash activity reads the app id, code and param from these extras, and idle(100)
        // lets it show its splash.
        Intent intent = new Intent().putExtra("appid", "demo").putExtra("code", "code").putExtra("adparam", param);
        ActivityController<Ad4399SplashActivity> controller = Robolectric.buildActivity(Ad4399SplashActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    @Test
    public void interstitialLoadsOpensAndReportsClickAndClose() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "demo");
        ADParam param = new ADParam(1, "code");
        agent.loadIntersitial(param);
        idle(0);
        agent.openIntersitial(param);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle(0);
        // Clicking reports clicked and then openSuccess again; dismissing the dialog reports
        // closed.
        assertEquals(List.of("loadSuccess", "openSuccess", "clicked", "openSuccess", "closed"), param.getStatuses());
    }

    @Test
    public void bannerOpensIntoItsContainerAndCloseEmptiesIt() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "demo");
        ADParam param = new ADParam(1, "code");
        agent.loadBanner(param);
        agent.openBanner(param);
        idle(0);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner container is the last child added to the content view, and while open it
        // holds the one banner view.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, container.getChildCount());
        agent.closeBanner(param);
        // closeBanner empties the container at once, with no idle needed.
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("loadSuccess", "openSuccess", "closed"), param.getStatuses());
    }

    @Test
    public void videoPlaysToItsEndThenLoadsTheParamAskedMeanwhile() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "demo");
        ADParam param = new ADParam(1, "code");
        ADParam next = new ADParam(2, "code");
        agent.loadVideo(param);
        idle(0);
        agent.openVideo(param);
        // A load asked while the video plays gets no answer until the video is closed.
        agent.loadVideo(next);
        idle(100);
        assertEquals(List.of("loadSuccess", "opened"), param.getStatuses());
        assertEquals(0, next.getStatuses().size());
        // 15 seconds of virtual time play the video to its end, after which the waiting load for
        // next succeeds.
        idle(15000);
        assertEquals(List.of("loadSuccess", "opened", "openSuccess", "closed"), param.getStatuses());
        assertEquals(List.of("loadSuccess"), next.getStatuses());
    }

    @Test
    public void aVideoLoadedAgainForItsSlotWhilePlayingOpensAfterTheClose() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "demo");
        ADParam param = new ADParam(1, "code");
        agent.loadVideo(param);
        idle(0);
        agent.openVideo(param);
        // A second load for the same param while it plays is answered only after the close, and
        // the next open plays it.
        agent.loadVideo(param);
        idle(15000);
        agent.openVideo(param);
        idle(100);
        assertEquals(List.of("loadSuccess", "opened", "openSuccess", "closed", "loadSuccess", "opened"), param.getStatuses());
    }

    @Test
    public void openSplashStartsTheSplashActivityWithCodeAppIdAndParam() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "demo");
        ADParam param = new ADParam(1, "code");
        agent.loadSplash(param);
        agent.openSplash(param);
        // openSplash only starts the splash activity and adds no status beyond the load.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Ad4399SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("code", intent.getStringExtra("code"));
        assertEquals("demo", intent.getStringExtra("appid"));
        // assertSame requires the very ADParam object in the extras.
        assertSame(param, intent.getSerializableExtra("adparam"));
        assertEquals(List.of("loadSuccess"), param.getStatuses());
    }

    @Test
    public void nativeInterstitialShowsInItsDialogAndLoadsAgainOnDismiss() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam param = new ADParam(1, "code");
        agent.loadIntersitial(param);
        idle(0);
        agent.openIntersitial(param);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.style.MoWindowAnimation, dialog.getWindow().getAttributes().windowAnimations);
        dialog.dismiss();
        idle(0);
        // Dismissing the native interstitial reports no closed, only a fresh loadSuccess.
        assertEquals(List.of("loadSuccess", "openSuccess", "loadSuccess"), param.getStatuses());
    }

    @Test
    public void nativeBannerIsPlacedByItsValuesAndRefreshedUntilClosed() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam param = at(10, 20, 300, 100);
        agent.loadBanner(param);
        agent.openBanner(param);
        idle(0);
        View first = placed();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) first.getLayoutParams();
        // The four values from at() arrive as left margin, top margin, width and height.
        assertEquals(List.of(10, 20, 300, 100), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        idle(30000);
        // The 30-second refresh puts a new layout in place of the first.
        assertNotSame(first, placed());
        agent.closeBanner(param);
        idle(30000);
        // Once closed, no refresh places a banner again.
        assertNull(placed());
    }

    @Test
    public void nativeBannerOpenedTwiceKeepsOneRefresh() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam param = at(-1, -1, -1, -1);
        agent.loadBanner(param);
        agent.openBanner(param);
        agent.openBanner(param);
        idle(30000);
        // 30 seconds allow three successful loads with one refresh cycle; a second cycle started
        // by the second open would log more.
        assertEquals(3, ShadowLog.getLogsForTag("Ad4399NativeAgent").stream().filter(log -> log.msg.equals("native banner ad load success")).count());
    }

    @Test
    public void closingNativeBannerAndMessageBeforeInitEndsIsSafe() {
        // No idle follows loadAdSource, so init is still pending when the close calls arrive.
        Ad4399NativeAgent agent = new Ad4399NativeAgent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("demo"));
        ADParam param = new ADParam(1, "code");
        agent.loadMsg(param);
        agent.closeBanner(param);
        agent.closeMsg(param);
        idle(0);
        // closeBanner reports closed at once, the held loadMsg answers only after init ends, and
        // closeMsg adds nothing.
        assertEquals(List.of("closed", "loadSuccess"), param.getStatuses());
    }

    @Test
    public void nativeMessageOpensAtItsValuesAndImgCloseClosesAndLoadsAgain() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam param = at(20, 40, 300, 200);
        agent.loadMsg(param);
        idle(0);
        agent.openMsg(param);
        // openMsg places the layout at once, with no idle.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) placed().getLayoutParams();
        assertEquals(List.of(20, 40, 300, 200), List.of(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        game.findViewById(R.id.img_close).performClick();
        idle(0);
        assertNull(placed());
        // The close button reports closed and starts a new load.
        assertEquals(List.of("loadSuccess", "openSuccess", "closed", "loadSuccess"), param.getStatuses());
    }

    @Test
    public void splashActivityShowsTheSplashThenEntersTheMainActivity() {
        Activity activity = splash(new ADParam(1, "code")).get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());
        // After 5 seconds the splash ends, the activity finishes and SplashManager records it as
        // entered.
        idle(5000);
        assertTrue(activity.isFinishing());
        assertTrue(SplashManager.getInstance().getEntered().contains(activity));

        // Without an app id the activity finishes during setup and still counts as entered.
        Activity noAppId = Robolectric.buildActivity(Ad4399SplashActivity.class, new Intent().putExtra("code", "code")).setup().get();
        assertTrue(noAppId.isFinishing());
        assertTrue(SplashManager.getInstance().getEntered().contains(noAppId));
    }

    @Test
    public void loadsAskedBeforeInitEndsAreReplayedOnSuccess() {
        Ad4399Agent agent = new Ad4399Agent();
        agent.init(game);
        agent.loadAdSource(new ADSourceParam("demo"));
        Ad4399NativeAgent nativeAgent = new Ad4399NativeAgent();
        nativeAgent.init(game);
        nativeAgent.loadAdSource(new ADSourceParam("demo"));
        ADParam banner = new ADParam(1, "code");
        ADParam plaque = new ADParam(2, "code");
        ADParam video = new ADParam(3, "code");
        ADParam msg = new ADParam(4, "code");
        agent.loadBanner(banner);
        agent.loadIntersitial(plaque);
        agent.loadVideo(video);
        nativeAgent.loadMsg(msg);
        // Loads asked before init ends report nothing until the looper runs.
        assertEquals(0, banner.getStatuses().size() + plaque.getStatuses().size() + video.getStatuses().size() + msg.getStatuses().size());
        idle(0);
        for (ADParam param : List.of(banner, plaque, video, msg)) {
            // Each held load, across both agents, then reports loadSuccess once.
            assertEquals(List.of("loadSuccess"), param.getStatuses());
        }
    }

    @Test
    public void aFailedInitIsTriedAgainByTheNextLoad() {
        Ad4399Agent agent = ready(new Ad4399Agent(), "");
        ADParam param = new ADParam(1, "code");
        agent.loadBanner(param);
        idle(0);
        // Two init-failed logs, one from ready and one from the retry that loadBanner starts, and
        // the banner gets no status.
        assertEquals(2, ShadowLog.getLogsForTag("AD4399API").stream().filter(log -> log.msg.startsWith("init failed")).count());
        assertEquals(0, param.getStatuses().size());
    }

    @Test
    public void nativeBannerWithAllValuesMinusOneSitsBottomCentre50dpHigh() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam param = at(-1, -1, -1, -1);
        agent.loadBanner(param);
        agent.openBanner(param);
        idle(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) placed().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        // 50 dp in pixels, rounded by adding 0.5: at density 2.0 that is 50 × 2 + 0.5 = 100.5, cut
        // to 100.
        assertEquals((int) (50 * game.getResources().getDisplayMetrics().density + 0.5f), lp.height);
    }

    @Test
    public void nativeInterstitialLoadsOneAtATimeAndDismissLoadsTheLatestParam() {
        Ad4399NativeAgent agent = ready(new Ad4399NativeAgent(), "demo");
        ADParam first = new ADParam(1, "code");
        ADParam latest = new ADParam(2, "code");
        agent.loadIntersitial(first);
        idle(0);
        // A second load while one is already loaded gets no answer yet.
        agent.loadIntersitial(latest);
        idle(0);
        assertEquals(0, latest.getStatuses().size());
        agent.openIntersitial(first);
        idle(100);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        // On dismiss only the latest param is loaded again; first gets no further status.
        assertEquals(List.of("loadSuccess", "openSuccess"), first.getStatuses());
        assertEquals(List.of("loadSuccess"), latest.getStatuses());
    }

    @Test
    public void returningFromAClickedSplashEntersTheMainActivityOnce() {
        ActivityController<Ad4399SplashActivity> controller = splash(new ADParam(1, "code"));
        Activity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildAt(0).performClick();
        idle(1000);
        // Pausing and resuming stands for coming back after the click, which finishes the
        // activity.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        idle(5000);
        // The later 5-second timer must not enter the main activity a second time.
        assertEquals(1, Collections.frequency(SplashManager.getInstance().getEntered(), activity));
    }
}

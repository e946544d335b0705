/*
 * Tests SplashAdDispatcher.chooseAndShow against a RealConfig that setUp builds. It has one
 * aggregation block "b1", app info for "GDT" and "X", and one general config that picks GDT at
 * rate 1, with Wi-Fi connected. The dispatcher is built over that config object, so tests change
 * its fields afterwards and the next request sees the change. request clears the log and returns
 * only the listener events fired before chooseAndShow returns; events posted later arrive when a
 * test advances the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigBean.*;
import com.valretix.core.cache.CacheManager;
import com.valretix.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashAdDispatcherTest {

    /**
     * Failures are logged as "code message"; every other callback is logged with its block id.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashAdListener listener = new SplashAdListener() {
        public void onAdsReady(String id) { events.add("ready " + id); }
        public void onAdsDismissed(String id, int includeData) { events.add("dismissed " + id); }
        public void onAdsPresent(String id) { events.add("present " + id); }
        public void onAdsClick(String id) { events.add("click " + id); }
        public void onAdSkip(long remainTime) { events.add("skip"); }
        public void onAdsFailure(String id, int code, String msg) { events.add(code + " " + msg); }
    };
    private Activity activity;
    private FrameLayout container;
    private RealConfig config = new RealConfig();
    private AppBlockInfo blockInfo = new AppBlockInfo();
    private AppBlockConfig block = new AppBlockConfig();
    private SplashAdDispatcher dispatcher;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        ClientProperties.sApplicationContext = activity.getApplicationContext();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        network(ConnectivityManager.TYPE_WIFI);
        config.globalConfig = new GlobalConfig();
        // With the network on mobile, changing this to 0 makes a request fail with 10007.
        config.globalConfig.supportNetworkType = 1;
        // The chained assignment gives the aggregation block and the third-party block the same
        // id, which links them.
        blockInfo.ourBlockId = block.blockId = "b1";
        config.appBlockIdList = Arrays.asList(blockInfo);
        config.thirdPartyAppInfo = Arrays.asList(app("GDT"), app("X"));
        block.prioritConfig = new ArrayList<>();
        block.generalConfigs = Arrays.asList(platform("GDT", 1, 0, 0));
        config.thirdBlockList = Arrays.asList(block);
        dispatcher = new SplashAdDispatcher(config);
    }

    private void network(int type) {
        // A negative type clears the active network, so the device reads as disconnected.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    private static ThirdPartyAppInfo app(String name) {
        ThirdPartyAppInfo app = new ThirdPartyAppInfo();
        app.thirdPartyName = name;
        app.thirdPartyAppkey = name + "-app";
        return app;
    }

    /**
     * cap fills showNumber, the per-platform show limit; priority orders the prior list.
     */
    private static BlockConfig platform(String name, double rate, int cap, int priority) {
        BlockConfig platform = new BlockConfig();
        platform.thirdPartyName = name;
        platform.thirdPartyBlockId = name + "-pos";
        platform.rate = rate;
        platform.showNumber = cap;
        platform.priority = priority;
        return platform;
    }

    private String request(String blockId) {
        events.clear();
        dispatcher.chooseAndShow(activity, container, blockId, listener);
        return String.join(", ", events);
    }

    @Test
    public void splashIsReadyShownCountedClickedAndDismissed() {
        request("b1");
        // Advancing 200 ms lets the load answer and the presentation run, which adds the splash
        // view and raises both show counters to 1. The later 5 s advance lets the clicked splash
        // end, dismiss and empty the container.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, container.getChildCount());
        assertEquals(1, CacheManager.get().getBlockShowNum("b1"));
        assertEquals(1, CacheManager.get().getPlatformShowNum("b1", "GDT"));
        container.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[ready b1, present b1, click b1, dismissed b1]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void requestChecksAnswerTheirCodes() {
        // The checks answer in this order: empty id, unknown id, no network, then network type.
        // Once Wi-Fi is back the request succeeds, and nothing is reported synchronously.
        assertEquals("10002 The blockId is empty.", request(""));
        assertEquals("10002 The aggregation blockId does not match.", request("b2"));
        network(-1);
        assertEquals("10006 Network disconnect!", request("b1"));
        network(ConnectivityManager.TYPE_MOBILE);
        config.globalConfig.supportNetworkType = 0;
        assertEquals("10007 Network type mismatch.", request("b1"));
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("", request("b1"));
        blockInfo.showLimit = "1";
        CacheManager.get().saveBlockShowNum("b1", 1);
        // With showLimit "1" and a saved count of 1, a count equal to the limit is already
        // refused.
        assertEquals("10008 The impressions is out of limits.", request("b1"));
    }

    @Test
    public void configGapsAnswer10003() {
        // Each step clears a more outer piece of config while the inner ones stay cleared, so
        // every message names the earliest check that fails. The checks run: aggregation block
        // list, app info list, third-party block list, general configs, then per-platform app info
        // ("Y" has none), then a splash implementation ("X" has app info but none).
        block.generalConfigs = Arrays.asList(platform("Y", 1, 0, 0));
        assertEquals("10003 The third-party AD app info is null.", request("b1"));
        block.generalConfigs = Arrays.asList(platform("X", 1, 0, 0));
        assertEquals("10003 Can not find splash AD platform X", request("b1"));
        block.generalConfigs = new ArrayList<>();
        assertEquals("10003 The third-party ads config is empty.", request("b1"));
        config.thirdBlockList = new ArrayList<>();
        assertEquals("10003 The the third-party block config is empty.", request("b1"));
        config.thirdPartyAppInfo = new ArrayList<>();
        assertEquals("10003 The third-party AD's app info is empty.", request("b1"));
        config.appBlockIdList = new ArrayList<>();
        assertEquals("10003 The aggregation block config is empty.", request("b1"));
    }

    @Test
    public void priorListComesFirstByPriorityAndSkipsCappedPlatform() {
        // GDT wins at priority 1 over X at priority 2, so a lower value comes first. The 200 ms
        // advance records one GDT show, reaching its cap of 1, so the next request falls through
        // to X and fails; X's cap of 0 does not stop it.
        block.prioritConfig = new ArrayList<>(Arrays.asList(platform("X", 0, 0, 2), platform("GDT", 0, 1, 1)));
        request("b1");
        assertEquals("GDT", dispatcher.getSplashPlatformName());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("10003 Can not find splash AD platform X", request("b1"));
    }

    @Test
    public void generalPlatformIsDrawnByRate() {
        block.generalConfigs = Arrays.asList(platform("GDT", 0, 0, 0), platform("X", 0, 0, 0));
        // With every rate at 0 no platform is drawn.
        assertEquals("10003 The selected platform of the splash AD is null.", request("b1"));
        block.generalConfigs = Arrays.asList(platform("GDT", 0.2, 0, 0), platform("X", 0.8, 0, 0));
        int gdt = 0;
        // At rate 0.2 about 100 of 500 draws should be GDT; the accepted window of 60 to 140
        // leaves room for chance. These requests never advance the looper, so no shows are counted
        // against a cap.
        for (int i = 0; i < 500; i++) {
            request("b1");
            gdt += "GDT".equals(dispatcher.getSplashPlatformName()) ? 1 : 0;
        }
        assertTrue("GDT drawn " + gdt + " times of 500", gdt > 60 && gdt < 140);
    }

    @Test
    public void preloadFailureOrTimeoutEndsTheRequest() {
        block.generalConfigs = Arrays.asList(platform("GDT", 1, 0, 0));
        // An empty third-party block id makes the load fail with 4001, and that failure is the
        // only event even after 6 s.
        block.generalConfigs.get(0).thirdPartyBlockId = "";
        request("b1");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("[4001 empty app id or position id]", events.toString());

        block.generalConfigs.get(0).thirdPartyBlockId = "GDT-pos";
        request("b1");
        // The countdown starts, then the main thread is held up for 3 s before the load answer runs.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Under Robolectric, SystemClock.sleep moves the clock 3 s forward without running tasks.
        // The timeout therefore fires first, and the late load answer adds no event and no view.
        SystemClock.sleep(3000);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("[10005 The third-party AD platform preload time out.]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}

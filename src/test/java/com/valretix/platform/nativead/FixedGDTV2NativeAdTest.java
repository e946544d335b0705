/*
 * Tests FixedGDTV2NativeAd on Robolectric. Each test builds a platform for a supplier block,
 * records the AdEvents it emits into the shared events list and the interaction callbacks into
 * calls, then drains the main looper so that posted load answers run before the asserts. The tests
 * check load results and argument errors by event type and code. They also check which shown ad
 * onResume and onDestroy reach, the reuse of the first load's listener, the wrapping of the bound
 * parent's children, and enablement and support.
 */
package com.valretix.platform.nativead;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GDTNativeAdDataWrapper;

@RunWith(RobolectricTestRunner.class)
public class FixedGDTV2NativeAdTest {

    /**
     * Collects events from every platform that load builds in one test, so indexes count across
     * loads: in invalidArgumentsFailAtOnce the three loads fill indexes 0 to 2.
     */
    private final List<AdEvent> events = new ArrayList<>();
    /**
     * Keeps the order of interaction callbacks; an error entry carries its AdError code, so a
     * single string compare checks both the kind and the code.
     */
    private final List<String> calls = new ArrayList<>();
    private final ValretixFixedNativeAd.NativeAdInteractionListener interaction =
            new ValretixFixedNativeAd.NativeAdInteractionListener() {
                public void onAdClick() { calls.add("click"); }
                public void onAdShow() { calls.add("show"); }
                public void onAdError(AdError error) { calls.add("error " + error.getCode()); }
            };
    private Activity activity;

    @Before
    public void setUp() {
        // Set before any platform is built, because platform code reads the application context
        // from this static.
        ClientProperties.sApplicationContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * The event listener is attached before loadAd so that failures raised during the call are
     * recorded too. The platform is returned even when the load failed.
     */
    private FixedGDTV2NativeAd load(String appKey, String blockId, AdSlot slot) {
        FixedGDTV2NativeAd platform = new FixedGDTV2NativeAd(new ConfigContainer.SupplierBlock(appKey, blockId));
        platform.setAdEventListener(events::add);
        platform.loadAd(activity, slot);
        idle();
        return platform;
    }

    private static void idle() {
        // Runs only the main-looper tasks already due; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertError(int index, int type, int code) {
        assertEquals(type, events.get(index).getType());
        // The first extra of an error event is expected to be the AdError itself.
        assertEquals(code, ((AdError) events.get(index).getExtras()[0]).getCode());
    }

    private GDTNativeAdDataWrapper item(FixedGDTV2NativeAd platform, int i) {
        // The cast relies on each entry of getNativeADData being a GDTNativeAdDataWrapper.
        return (GDTNativeAdDataWrapper) platform.getNativeADData().get(i);
    }

    @Test
    public void loadHandsOnWrappedAdsAsEvent1() {
        FixedGDTV2NativeAd platform = load("app", "pos", new AdSlot("ours", 2));
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getType());
        assertSame(platform, events.get(0).getExtras()[0]);
        assertEquals(2, platform.getNativeADData().size());
        // Each wrapper must hold its own SDK data object rather than sharing one.
        assertNotSame(item(platform, 0).getNativeAdData(), item(platform, 1).getNativeAdData());
    }

    @Test
    public void shownAdIsKeptResumedAndDestroyed() {
        FixedGDTV2NativeAd platform = load("app", "pos", new AdSlot("ours", 2));
        FrameLayout parent = new FrameLayout(activity);
        View adView = new View(activity);
        parent.addView(adView);
        activity.setContentView(parent);
        GDTNativeAdDataWrapper ad = item(platform, 0);
        // Binding wraps parent's children, and the idle lets the show callback run, so "show" is
        // logged before the click below.
        ad.bindAdToView(parent, interaction);
        idle();
        adView.performClick();
        assertEquals(List.of("show", "click"), calls);
        // Index 0 is the load event; index 1 is the event the show produced.
        assertEquals(4, events.get(1).getType());

        platform.onResume();
        NativeUnifiedADData data = ad.getNativeAdData();
        // Only the ad that was shown is resumed and destroyed; item 1 was never bound, so its
        // counters stay untouched.
        assertEquals(1, data.resumed);
        assertEquals(0, item(platform, 1).getNativeAdData().resumed);
        platform.onDestroy();
        assertTrue(data.destroyed);
        assertFalse(item(platform, 1).getNativeAdData().destroyed);

        // Binding after onDestroy reports error 601 through the interaction listener, as the third
        // entry after show and click.
        ad.bindAdToView(parent, interaction);
        assertEquals("error 601", calls.get(2));
    }

    @Test
    public void invalidArgumentsFailAtOnce() {
        // A null slot, an empty app key and an empty block id each fail at once with exactly one
        // event of type -1 and code 4001.
        load("app", "pos", null);
        load("", "pos", new AdSlot("ours", 1));
        load("app", "", new AdSlot("ours", 1));
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            assertError(i, -1, 4001);
        }
    }

    @Test
    public void emptyListAndNoAdGiveEvent2() {
        // A count of 0 gives type 2 with code -1. A block id of " " is not empty, so it passes the
        // argument check but comes back as code 404 with the no-ad message.
        load("app", "pos", new AdSlot("ours", 0));
        load("app", " ", new AdSlot("ours", 1));
        assertError(0, 2, -1);
        assertError(1, 2, 404);
        assertEquals("No ad for the empty position id.", ((AdError) events.get(1).getExtras()[0]).getMessage());
    }

    @Test
    public void laterLoadsReuseTheFirstSdkObjectAndListener() {
        // After the second load nothing reaches the new listener, while the first listener's list
        // grows to 2. The ad list is replaced by the single new item rather than extended.
        FixedGDTV2NativeAd platform = load("app", "pos", new AdSlot("ours", 2));
        List<AdEvent> later = new ArrayList<>();
        platform.setAdEventListener(later::add);
        platform.loadAd(activity, new AdSlot("ours", 1));
        idle();
        assertEquals(0, later.size());
        assertEquals(2, events.size());
        assertEquals(1, platform.getNativeADData().size());
    }

    @Test
    public void onlyEvent4WithAdDataFirstIsKept() {
        FixedGDTV2NativeAd platform = load("app", "pos", new AdSlot("ours", 1));
        GDTNativeAdDataWrapper ad = item(platform, 0);
        // Neither an event without extras nor one whose first extra is not ad data makes onResume
        // reach the ad; only the event carrying the wrapper first does.
        platform.onEvent(new AdEvent(4));
        platform.onEvent(new AdEvent(4, "not data", ad));
        platform.onResume();
        assertEquals(0, ad.getNativeAdData().resumed);
        platform.onEvent(new AdEvent(4, ad));
        platform.onResume();
        assertEquals(1, ad.getNativeAdData().resumed);
    }

    @Test
    public void rebindingUnwrapsTheOldContainer() {
        FixedGDTV2NativeAd platform = load("app", "pos", new AdSlot("ours", 2));
        FrameLayout parent = new FrameLayout(activity);
        View adView = new View(activity);
        parent.addView(adView);
        item(platform, 0).bindAdToView(parent, interaction);
        // Binding a second ad to the same parent leaves exactly one NativeAdContainer holding
        // adView, not one container nested inside another.
        item(platform, 1).bindAdToView(parent, interaction);
        assertEquals(1, parent.getChildCount());
        assertEquals(NativeAdContainer.class, parent.getChildAt(0).getClass());
        assertSame(parent.getChildAt(0), adView.getParent());
    }

    @Test
    public void enabledWithPluginAndSupportedFromVersionCode16() {
        FixedGDTV2NativeAd platform = new FixedGDTV2NativeAd(new ConfigContainer.SupplierBlock("app", "pos"));
        // isSupport is false at the default version code and true once the app's package
        // versionCode is set to 16.
        assertTrue(platform.isEnable());
        assertFalse(platform.isSupport(null));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 16;
        assertTrue(platform.isSupport(null));
    }
}

package com.valretix.platform.nativead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.GDTNativeAdDataWrapper;

@RunWith(RobolectricTestRunner.class)
public class FixedNativeAdExample {

    /**
     * Builds a platform for one supplier block and prints every event it raises. It idles the main
     * looper so the load result arrives before returning.
     */
    private static FixedGDTV2NativeAd load(Activity activity, String blockId, int count) {
        FixedGDTV2NativeAd platform = new FixedGDTV2NativeAd(new ConfigContainer.SupplierBlock("app-key", blockId));
        platform.setAdEventListener(FixedNativeAdExample::print);
        platform.loadAd(activity, new AdSlot("our-block", count));
        shadowOf(Looper.getMainLooper()).idle();
        return platform;
    }

    private static void print(AdEvent event) {
        // Only the first extra is shown, and an event with no extras prints "null".
        Object extra = event.getExtras().length > 0 ? event.getExtras()[0] : null;
        String what = extra instanceof AdError ? "AdError " + ((AdError) extra).getCode() + " " + ((AdError) extra).getMessage()
                : extra instanceof FixedGDTV2NativeAd ? ((FixedGDTV2NativeAd) extra).getNativeADData().toString()
                : String.valueOf(extra);
        System.out.println("event " + event.getType() + ": " + what);
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The static application context is set before any platform is built.
        ClientProperties.sApplicationContext = activity.getApplication();
        FixedGDTV2NativeAd platform = load(activity, "gdt-block", 2);
        System.out.println("isEnable=" + platform.isEnable() + " isSupport=" + platform.isSupport(null));

        FrameLayout parent = new FrameLayout(activity);
        TextView adView = new TextView(activity);
        adView.setText("An ad");
        parent.addView(adView);
        activity.setContentView(parent);
        // get(0) assumes the load produced at least one ad. An empty list throws here.
        FixedNativeAdData ad = platform.getNativeADData().get(0);
        // The ad view must be the first child of parent, as FixedNativeAdData requires.
        ad.bindAdToView(parent, new ValretixFixedNativeAd.NativeAdInteractionListener() {
            public void onAdClick() { System.out.println("onAdClick"); }
            public void onAdShow() { System.out.println("onAdShow"); }
            public void onAdError(AdError error) { System.out.println("onAdError " + error.getCode()); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        adView.performClick();
        // Prints the class of parent's first child to show whether binding wrapped the ad view.
        System.out.println("view tree: " + parent.getChildAt(0).getClass().getName() + " > " + adView.getText());

        platform.onResume();
        platform.onDestroy();
        // This cast holds only for the wrapper type this platform hands out.
        System.out.println("resumed=" + ((GDTNativeAdDataWrapper) ad).getNativeAdData().resumed
                + " destroyed=" + ((GDTNativeAdDataWrapper) ad).getNativeAdData().destroyed);

        load(activity, "", 2); // refused before any SDK request
        load(activity, " ", 2); // passes the check, but the SDK has no ad for a blank id
    }
}

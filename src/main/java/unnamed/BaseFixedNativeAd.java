/*
 * Forwards native-ad click, show and error events to an interaction listener on the main thread,
 * and removes a third-party container view from a parent. Each notify method wraps its listener
 * call in a Runnable and hands it to runOnMainThread. That method runs the Runnable at once when
 * already on the main thread, or posts it through one Handler that every subclass shares. A null
 * listener turns each notify into a no-op. unwrapNativeAdContainer relies on isNativeAdContainer,
 * which looks up the container class by name on every call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.common.utils.LogUtil;

public abstract class BaseFixedNativeAd implements FixedNativeAdData {

    private static final String NATIVE_AD_CONTAINER_CLASS_NAME =
            "com.qq.e.ads.nativ.widget.NativeAdContainer";

    // 主线程Handler，用于在主线程回调
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BaseFixedNativeAd() {}

    protected static void notifyAdClick(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    protected static void notifyAdError(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener, final AdError error) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdError(error);
                }
            }
        });
    }

    /**
     * On the main thread the Runnable runs before this returns, so the listener hears the event
     * before the notify call's caller continues. From any other thread it runs later, in the order
     * it was posted.
     */
    static void runOnMainThread(final Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The classes must be equal, so a subclass of the container does not match. A null child, or a
     * container class missing from the classpath, gives false.
     */
    static boolean isNativeAdContainer(View child) {
        Class clazz = null;
        try {
            clazz = Class.forName(NATIVE_AD_CONTAINER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (null != clazz && null != child) {
            return clazz.equals(child.getClass());
        }
        return false;
    }

    protected static boolean unwrapNativeAdContainer(ViewGroup parent) {

        // 只处理第一个子View：若为NativeAdContainer，则用其第一个子View替换它
        try {
            // Only the child at index 0 is examined. An empty parent gives null here, which
            // isNativeAdContainer rejects, so the method returns true and changes nothing.
            View child = parent.getChildAt(0);
            if (isNativeAdContainer(child)) {
                LogUtil.d("子视图是GDTADContainer, 需要移除...");
                // The content is detached from the container before parent is cleared, so it can
                // be re-added to parent. Any other children of parent are dropped as well. Any
                // exception thrown in these steps makes the method return false.
                View content = ((ViewGroup) child).getChildAt(0);
                ((ViewGroup)child).removeAllViews();
                parent.removeAllViews();
                parent.addView(content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected static void notifyAdShow(final ValretixFixedNativeAd.NativeAdInteractionListener interactionListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != interactionListener) {
                    interactionListener.onAdShow();
                }
            }
        });
    }

}

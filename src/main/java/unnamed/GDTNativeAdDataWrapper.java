/*
 * Adapts one GDT NativeUnifiedADData to the SDK's fixed native ad. bindAdToView wraps the parent's
 * first child in a GDT NativeAdContainer and registers that child as the clickable view. It turns
 * GDT's exposure, click and error callbacks into BaseFixedNativeAd notifications, and on exposure
 * it first hands the owning platform an AdEvent of type 4.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.valretix.ads.api.AdError;
import com.valretix.ads.api.ValretixFixedNativeAd;
import com.valretix.core.strategy.AdEvent;
import com.valretix.platform.nativead.AbstractFixedNativePlatform;

import java.util.Collections;

/**
 * A GDT native ad as the app sees it; a shown ad is told back to its platform as event 4.
 */
public class GDTNativeAdDataWrapper extends BaseFixedNativeAd {

    private final AbstractFixedNativePlatform mPlatform;
    private final NativeUnifiedADData mNativeAdData;

    public GDTNativeAdDataWrapper(AbstractFixedNativePlatform platform, NativeUnifiedADData nativeAdData) {
        mPlatform = platform;
        mNativeAdData = nativeAdData;
    }

    public NativeUnifiedADData getNativeAdData() {
        return mNativeAdData;
    }

    @Override
    public void bindAdToView(ViewGroup parent, final ValretixFixedNativeAd.NativeAdInteractionListener listener) {
        // A parent bound before holds a NativeAdContainer: put the ad view back in its place
        unwrapNativeAdContainer(parent);
        // The first child is taken as the whole ad view and moved into the new container, which
        // then becomes the parent's last child.
        View adView = parent.getChildAt(0);
        parent.removeView(adView);
        NativeAdContainer container = new NativeAdContainer(parent.getContext());
        container.addView(adView);
        parent.addView(container);
        mNativeAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // The platform hears of the exposure before the app's listener does.
                mPlatform.onEvent(new AdEvent(4, GDTNativeAdDataWrapper.this));
                notifyAdShow(listener);
            }

            @Override
            public void onADClicked() {
                notifyAdClick(listener);
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError error) {
                // GDT's error is copied into the SDK's own AdError with the same code and message.
                notifyAdError(listener, new AdError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
        mNativeAdData.bindAdToView(parent.getContext(), container, Collections.singletonList(adView));
    }
}

package com.valretix.ads.api;

import android.view.ViewGroup;

/**
 * A loaded native ad. The app binds it to the ad view that is the first child of {@code parent}.
 */
public interface FixedNativeAdData {
    /**
     * The listener receives click, show and error callbacks for this ad.
     */
    void bindAdToView(ViewGroup parent, ValretixFixedNativeAd.NativeAdInteractionListener listener);
}

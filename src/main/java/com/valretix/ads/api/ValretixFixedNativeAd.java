package com.valretix.ads.api;

/**
 * Final holder for the listener interface, with no members of its own.
 */
public final class ValretixFixedNativeAd {

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdError(AdError error);
    }
}

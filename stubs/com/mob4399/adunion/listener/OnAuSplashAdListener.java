/* Stand-in for the ad-union SDK's splash ad listener (no registry serves the SDK). */
package com.mob4399.adunion.listener;

public interface OnAuSplashAdListener {
    void onSplashExposure();

    void onSplashDismissed();

    void onSplashLoadFailed(String errorMsg);

    void onSplashClicked();
}

/*
 * Stand-in for the ad-union SDK's splash ad (no registry serves the SDK): loadSplashAd answers later
 * on the main looper by putting a placeholder in the container, or fails; once on screen it is
 * exposed and times out (is dismissed) 5 s later; a tap is a click.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash {
    private static final long SHOW_MS = 5000;

    public void loadSplashAd(final Activity activity, final ViewGroup container, final String code, final OnAuSplashAdListener listener) {
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(code);
                if (error != null) {
                    listener.onSplashLoadFailed(error);
                    return;
                }
                container.addView(AdUnionSDK.placeholder(activity, "splash ad", new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashExposure();
                        AdUnionSDK.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSplashDismissed();
                            }
                        }, SHOW_MS);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSplashClicked();
                    }
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, 0);
    }
}

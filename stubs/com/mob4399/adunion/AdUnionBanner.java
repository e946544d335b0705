/*
 * Stand-in for the ad-union SDK's banner ad (no registry serves the SDK): loadAd answers later on
 * the main looper with a placeholder view, or fails; a tap on the view is a click.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private final Activity activity;
    private final String code;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String code, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
    }

    public void loadAd() {
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(code);
                if (error != null) {
                    listener.onBannerFailed(error);
                    return;
                }
                listener.onBannerLoaded(AdUnionSDK.placeholder(activity, "banner ad " + code, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked();
                    }
                }));
            }
        }, 0);
    }
}

/*
 * Stand-in for the ad-union SDK's native ad (no registry serves the SDK): it loads on construction
 * and answers later on the main looper with a placeholder view of the asked size; the view's first
 * time on screen is the exposure and a tap is a click.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative {

    public AdUnionNative(final Activity activity, final String code, final NativeAdSize size, final AuNativeAdListener listener) {
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(code);
                if (error != null) {
                    listener.onNativeAdError(error);
                    return;
                }
                View view = AdUnionSDK.placeholder(activity, "native ad " + code, new Runnable() {
                    @Override
                    public void run() {
                        listener.onNativeAdExposure();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNativeAdClicked();
                    }
                });
                view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
                listener.onNativeAdLoaded(view);
            }
        }, 0);
    }
}

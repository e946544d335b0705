/*
 * preload builds one GDT SplashAD with the app key and the third-party block id and fetches an ad
 * without showing it. GDT's callbacks are passed on to the SplashAdListener, tagged with our block
 * id, and show later places the fetched ad in a container.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valretix.listener.SplashAdListener;

/**
 * The GDT splash platform.
 */
public class GDTSplashPlatform extends BaseSplashPlatform {

    private SplashAD splashAD;
    /**
     * Starts at 0 and becomes 2 once an ad has loaded; nothing here sets it back, and
     * getStatusCode returns it whatever block id it is asked for.
     */
    private int statusCode;

    @Override
    public void preload(Activity activity, String appKey, String appSecret, String thirdBlockId,
            final String blockId, final SplashAdListener listener) {
        splashAD = new SplashAD(appKey, thirdBlockId, new SplashADListener() {
            @Override
            public void onADLoaded() {
                statusCode = 2;
                listener.onAdsReady(blockId);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdsFailure(blockId, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                listener.onAdsPresent(blockId);
            }

            @Override
            public void onADClicked() {
                listener.onAdsClick(blockId);
            }

            @Override
            public void onADDismissed() {
                listener.onAdsDismissed(blockId, 0);
            }
        });
        splashAD.fetchAdOnly();
    }

    @Override
    public int getStatusCode(String blockId) {
        return statusCode;
    }

    @Override
    public void show(ViewGroup container, String thirdBlockId, String blockId) {
        // preload must run first, since splashAD is null until then.
        splashAD.showAd(container);
    }
}

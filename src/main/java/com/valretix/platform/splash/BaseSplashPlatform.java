package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/**
 * A third-party splash platform: it preloads an ad, tells its status (2: ready) and shows it.
 */
public abstract class BaseSplashPlatform {

    public abstract void preload(Activity activity, String appKey, String appSecret, String thirdBlockId,
            String blockId, SplashAdListener listener);

    /**
     * 2 means ready; GDTSplashPlatform sets it when the ad has loaded.
     */
    public abstract int getStatusCode(String blockId);

    public abstract void show(ViewGroup container, String thirdBlockId, String blockId);
}

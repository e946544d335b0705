package com.valretix.core.factory;

import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.platform.splash.GDTSplashPlatform;

/**
 * Creates the splash platform for a third-party name, or null for a name it does not know.
 */
public class SplashFactory {

    private static final SplashFactory INSTANCE = new SplashFactory();

    public static SplashFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Key, secret and block id are not read here; any name but "GDT" gives null, so callers must
     * check.
     */
    public BaseSplashPlatform createPlatform(String name, String appKey, String appSecret, String thirdBlockId) {
        if ("GDT".equals(name)) {
            return new GDTSplashPlatform();
        }
        return null;
    }
}

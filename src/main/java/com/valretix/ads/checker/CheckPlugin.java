package com.valretix.ads.checker;

import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;

/**
 * Notes each stage of a platform's ad as one log line.
 */
public class CheckPlugin {

    /**
     * One shared instance, created when the class loads.
     */
    private static final CheckPlugin INSTANCE = new CheckPlugin();

    public static CheckPlugin get() {
        return INSTANCE;
    }

    public void reportCache(Object platform, String... stage) {
        // Stages are joined by spaces after the class's simple name, so stages "a", "b" log as
        // "<SimpleName> a b". platform must not be null.
        LogUtil.d("ValretixAds_Check", platform.getClass().getSimpleName() + " " + TextUtils.join(" ", stage));
    }
}

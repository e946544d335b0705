/*
 * Show counts live only in one private SharedPreferences file, reached through
 * ClientProperties.sApplicationContext; a caller reads a count and saves the new value.
 */
package com.valretix.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.valretix.core.ClientProperties;

/**
 * Show counts of blocks and of platforms per block, kept in SharedPreferences.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Fetched on every call, so with the application context still null this throws
        // NullPointerException.
        return ClientProperties.sApplicationContext.getSharedPreferences("valretix_cache", Context.MODE_PRIVATE);
    }

    public int getBlockShowNum(String blockId) {
        return prefs().getInt("block_" + blockId, 0);
    }

    public void saveBlockShowNum(String blockId, int num) {
        prefs().edit().putInt("block_" + blockId, num).apply();
    }

    public int getPlatformShowNum(String blockId, String platform) {
        // Block "b1" and platform "GDT" give the key platform_b1_GDT.
        return prefs().getInt("platform_" + blockId + "_" + platform, 0);
    }

    public void savePlatformShowNum(String blockId, String platform, int num) {
        prefs().edit().putInt("platform_" + blockId + "_" + platform, num).apply();
    }
}

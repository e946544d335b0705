package com.valretix.core;

import android.content.Context;

/**
 * What the SDK keeps of its host app; the app sets the context before it asks for ads.
 */
public class ClientProperties {

    /**
     * Null until the app sets it; CacheManager calls a method on it each time, which throws before
     * then.
     */
    public static Context sApplicationContext;
}

package com.valretix.common.utils;

import android.content.Context;

import java.io.IOException;

public class Utils {

    /**
     * Whether the app's assets hold a file of this name.
     */
    public static boolean exitsAssets(Context context, String name) {
        try {
            // Opening is the check itself; the stream is closed at once so no handle stays open.
            context.getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

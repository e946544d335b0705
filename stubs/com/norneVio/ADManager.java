/*
 * Stand-in for the norneVio ad framework's ADManager (the host that loads the agents; no registry
 * serves it): it takes the agents' reports and logs each one.
 */
package com.norneVio;

import android.util.Log;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();
    private static final String[] TYPES = {"load", "open", "click"};

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /** type: 0 load, 1 open, 2 click; result: 1 success, 0 failure. */
    public void onADTJ(ADParam adParam, int type, int result) {
        Log.i("ADManager", "onADTJ " + adParam + " " + TYPES[type] + " " + (result == 1 ? "success" : "failure"));
    }
}

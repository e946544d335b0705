/*
 * Stand-in for the norneVio ad framework's SplashManager (no registry serves the framework): where
 * a splash hands over to the game's main activity; the stand-in logs and records each hand-over.
 */
package com.norneVio;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SplashManager {
    private static final SplashManager INSTANCE = new SplashManager();
    private final List<Activity> entered = new ArrayList<>();

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void onEnterMainActivity(Activity from) {
        entered.add(from);
        Log.i("SplashManager", "onEnterMainActivity from " + from.getClass().getSimpleName());
    }

    public List<Activity> getEntered() {
        return entered;
    }
}

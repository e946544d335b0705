package com.valretix.platform.core;

/**
 * The activity's lifecycle, followed by a platform that shows ads in it.
 */
public interface IUILifecycle {
    /**
     * Each method follows the activity callback of the same name.
     */
    void onResume();

    void onPause();

    void onDestroy();
}

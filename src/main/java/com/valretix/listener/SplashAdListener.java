package com.valretix.listener;

/**
 * Outcomes of a splash ad request, each with the block ID.
 */
public interface SplashAdListener {

    void onAdsReady(String blockId);

    void onAdsDismissed(String blockId, int includeData);

    void onAdsPresent(String blockId);

    void onAdsClick(String blockId);

    /**
     * The only callback without a block ID; it gets the time left instead.
     */
    void onAdSkip(long remainTime);

    void onAdsFailure(String blockId, int errorCode, String msg);
}

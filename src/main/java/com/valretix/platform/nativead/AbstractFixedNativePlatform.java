/*
 * A subclass is built with the supplier's app key and block id and reads them back through the
 * protected getters. It records our block id, a status code and the loaded ad list in the fields.
 * Events leave by two routes: onEvent passes them to the app's AdEventListener, and reportEvent
 * writes them as a report line through ReportHelper. The base loadAd only logs the subclass name
 * and SDK version and loads nothing itself.
 */
package com.valretix.platform.nativead;

import android.app.Activity;

import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;

import java.util.List;

/**
 * A third-party platform of fixed native ads: it loads for our block with the supplier's app key
 * and block id and tells the app's listener of each event.
 */
public abstract class AbstractFixedNativePlatform {

    private static final String TAG = "ValretixAds_FixedNative";

    private final ConfigContainer.SupplierBlock mSupplier;
    private String mOurBlockId;
    private int mStatusCode;
    private AdEventListener mAdEventListener;
    private List<FixedNativeAdData> mNativeADData;

    public AbstractFixedNativePlatform(ConfigContainer.SupplierBlock supplier) {
        mSupplier = supplier;
    }

    /**
     * Package-private and abstract, so a concrete subclass has to be in this package to implement
     * it; loadAd logs the value.
     */
    abstract String getPlatformSDKVersion();

    public abstract boolean isEnable();

    public abstract boolean isSupport(AdSlot adSlot);

    public void loadAd(Activity activity, AdSlot adSlot) {
        LogUtil.d(TAG, getClass().getSimpleName() + " loads with SDK " + getPlatformSDKVersion());
    }

    public void onEvent(AdEvent event) {
        // With no listener set, the event is dropped silently.
        if (mAdEventListener != null) {
            mAdEventListener.onEvent(event);
        }
    }

    protected String getThirdPartyAppKey() {
        return mSupplier.appKey;
    }

    protected String getThirdPartyBlockId() {
        return mSupplier.blockId;
    }

    protected void setOurBlockId(String ourBlockId) {
        mOurBlockId = ourBlockId;
    }

    protected void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    /**
     * Sends the block id and status code last set; until their setters run they hold null and 0.
     */
    protected void reportEvent(String eventType) {
        ReportHelper.getInstance().reportNative(new ReportHelper.Builder()
                .setBlockId(mOurBlockId).setEventType(eventType), mStatusCode);
    }

    public AdEventListener getAdEventListener() {
        return mAdEventListener;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        mAdEventListener = adEventListener;
    }

    protected void setNativeADData(List<FixedNativeAdData> nativeADData) {
        mNativeADData = nativeADData;
    }

    public List<FixedNativeAdData> getNativeADData() {
        return mNativeADData;
    }
}

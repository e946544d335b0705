/*
 * Wraps the SDK's unified native ad loader as a fixed native ad platform. loadAd checks the slot
 * and the third-party ids, then creates a single NativeUnifiedAD on first use. That loader's
 * callback wraps each returned item in a GDTNativeAdDataWrapper, stores the list through
 * setNativeADData, and reports success or failure to the AdEventListener. Ads reported as shown
 * arrive through onEvent and are collected in mShowingAdData, which onResume and onDestroy walk
 * when the activity resumes or is destroyed. isEnable and isSupport gate the platform on the SDK
 * classes, a bundled asset and the app's version code.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ads.api.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.FixedNativeAdData;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.common.utils.Utils;
import com.valretix.core.ClientProperties;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;
import com.valretix.core.strategy.AdEventListener;
import com.valretix.platform.core.IUILifecycle;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

import unnamed.GDTNativeAdDataWrapper;

/**
 * 广点通信息流广告的简单封装
 */

public class FixedGDTV2NativeAd extends AbstractFixedNativePlatform implements IUILifecycle {

    private static final String TAG = "ValretixAds_FixedGDTV2NativeAd";

    /**
     * Created by the first valid loadAd call and reused afterwards, so later loads only call
     * loadData on the same instance.
     */
    private NativeUnifiedAD mNativeUnifiedAD;
    /**
     * Holds ads reported as shown. onEvent and onDestroy lock on this list itself, and only
     * onDestroy empties it.
     */
    private final List<FixedNativeAdData> mShowingAdData = new ArrayList<>();

    public FixedGDTV2NativeAd(ConfigContainer.SupplierBlock supplier) {
        super(supplier);
    }

    @Override
    String getPlatformSDKVersion() {
        // Returns a fixed string rather than asking the SDK at runtime.
        return "4.40.910";
    }

    @Override
    public boolean isEnable() {
        // Stays false if either class lookup throws, so both SDK classes and the plugin jar asset
        // must all be present to enable the platform.
        boolean enable = false;
        try {
            Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD");
            Class.forName("com.qq.e.comm.DownloadService");
            enable = Utils.exitsAssets(ClientProperties.sApplicationContext, "gdt_plugin/gdtadv2.jar");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return enable;
    }

    @Override
    public boolean isSupport(AdSlot adSlot) {
        // Compares the host app's version code with 16 and does not look at the slot at all.
        return PackageUtil.getVersionCode(ClientProperties.sApplicationContext) >= 16;
    }

    @Override
    public void loadAd(final Activity activity, AdSlot adSlot) {
        super.loadAd(activity, adSlot);
        LogUtil.d(TAG, "Start to load gdt fixed native ad: "
                + "AppKey=" + getThirdPartyAppKey() + "， TPBlockId=" + getThirdPartyBlockId());
        // A null slot or an empty app key or block id fails at once with status 4 and error 4001,
        // and the SDK is never called.
        if (null == adSlot || TextUtils.isEmpty(getThirdPartyAppKey()) || TextUtils.isEmpty(getThirdPartyBlockId())) {
            LogUtil.w("NullParams : [appKey=" + getThirdPartyAppKey() + "thirdBlockId=" + getThirdPartyBlockId() + "]");
            setStatusCode(4);
            if (getAdEventListener() != null) {
                getAdEventListener().onEvent(new AdEvent(-1,
                        new AdError(4001, "Invalid arguments.")));
            }
        } else {
            // The block id is recorded before the "03" report so that the report can carry it.
            setOurBlockId(adSlot.getBlockId());
            setStatusCode(1);
            reportEvent("03");
            // Captured here so the anonymous callback below can notify it after the load finishes
            // asynchronously.
            final AdEventListener adEventListener = getAdEventListener();
            if (mNativeUnifiedAD == null) {
                mNativeUnifiedAD = new NativeUnifiedAD(activity,
                        getThirdPartyAppKey(), getThirdPartyBlockId(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // A null or empty result is handled like onNoAD: status 4 and a type 2
                        // event, here with error code -1.
                        if (null != list && list.size() > 0) {
                            LogUtil.d(TAG, "Load ads success, total number of ads is " + list.size());
                            // Status moves to 2 before the "04" report and to 3 after it, all
                            // before the data is stored.
                            setStatusCode(2);
                            reportEvent("04");
                            setStatusCode(3);
                            List<FixedNativeAdData> nativeAdDataList = new ArrayList<FixedNativeAdData>(list.size());
                            for (NativeUnifiedADData adData : list) {
                                nativeAdDataList.add(new GDTNativeAdDataWrapper(FixedGDTV2NativeAd.this, adData));
                            }
                            // Stored before the listener is notified, so a listener that reads the
                            // ad data in its callback finds the new list.
                            setNativeADData(nativeAdDataList);
                            AdEvent adEvent = new AdEvent(1, FixedGDTV2NativeAd.this);
                            if (adEventListener != null) {
                                adEventListener.onEvent(adEvent);
                            }
                        } else {
                            LogUtil.w(TAG, "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                            setStatusCode(4);
                            if (adEventListener != null) {
                                adEventListener.onEvent(new AdEvent(2,
                                        new AdError(-1, "The method '#onADLoaded' is invoked, but no data return.")));
                            }
                        }
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError adError) {
                        LogUtil.w(TAG, "Load ads failed, ErrorCode= " + adError.getErrorCode()
                                + ", ErrorMsg= " + adError.getErrorMsg());
                        setStatusCode(4);
                        if (adEventListener != null) {
                            adEventListener.onEvent(new AdEvent(2,
                                    new AdError(adError.getErrorCode(), adError.getErrorMsg())));
                        }
                    }
                });
            }
            // Runs on every valid call, whether the loader is new or reused. The slot's ad count
            // sets how many ads are requested.
            mNativeUnifiedAD.loadData(adSlot.getAdCount());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "The current activity is on destroy, please destroy ad data.");
        // Destroys each wrapped SDK item and then clears the list, so a second onDestroy finds it
        // empty and does nothing.
        synchronized (mShowingAdData) {
            if (mShowingAdData.size() > 0) {
                for (FixedNativeAdData fixedNativeAdData : mShowingAdData) {
                    if (fixedNativeAdData instanceof GDTNativeAdDataWrapper) {
                        NativeUnifiedADData nativeAdData = ((GDTNativeAdDataWrapper) fixedNativeAdData).getNativeAdData();
                        if (nativeAdData != null) {
                            nativeAdData.destroy();
                        }
                    }
                }
                mShowingAdData.clear();
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "The current activity is on resumed, please resume ad data.");
        // Resumes every wrapped item that has non-null SDK data. Other entries are skipped, and
        // the list is left unchanged.
        if (mShowingAdData.size() > 0) {
            for (FixedNativeAdData fixedNativeAdData : mShowingAdData) {
                if (fixedNativeAdData instanceof GDTNativeAdDataWrapper) {
                    NativeUnifiedADData nativeAdData = ((GDTNativeAdDataWrapper) fixedNativeAdData).getNativeAdData();
                    if (nativeAdData != null) {
                        nativeAdData.resume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(AdEvent event) {
        // The base class handles the event first. Only type 4 adds anything here.
        super.onEvent(event);
        if (event != null) {
            switch (event.getType()) {
                // ad shown: remember its data so it can be resumed and destroyed with the activity
                case 4:
                    // Only the first extra is examined. It is kept only if it is a
                    // FixedNativeAdData, and anything else is ignored.
                    if (event.getExtras() != null && event.getExtras().length > 0) {
                        Object object = event.getExtras()[0];
                        if (object instanceof FixedNativeAdData) {
                            synchronized (mShowingAdData) {
                                mShowingAdData.add((FixedNativeAdData) object);
                            }
                        }
                    }
                    break;
                default:
            }
        }
    }

}

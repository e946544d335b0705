/*
 * Picks one third-party splash platform for a block ID from an aggregation config, preloads it,
 * shows it, and relays its events to the caller's SplashAdListener. chooseAndShow runs the gate
 * checks in turn, and dispatch then chooses a platform. A non-empty priority list is walked in
 * sorted order; otherwise a weighted random draw is made over the general list. loadPlatform
 * creates the platform, starts a three-second timeout and preloads it; under the instance lock,
 * the finished flag lets ready or timeout act only when nothing settled the request first.
 * Impression counts kept in CacheManager feed the per-block limit and the per-platform caps on
 * later calls.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valretix.ads.checker.CheckPlugin;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.bean.AggregationConfigBean;
import com.valretix.core.cache.CacheManager;
import com.valretix.core.factory.SplashFactory;
import com.valretix.core.helper.TimeoutCountDownTimer;
import com.valretix.core.strategy.NewPriorityComparator;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SplashAdDispatcher {

    private static final String TAG = "ValretixAds_SplashAdDispatcher";
    private static final String PRIOR_AD_PREFIX = "__sp_prior_ad_";

    // 预加载超时时间
    private static final long TIMEOUT_MILLIS = 3000L;

    /**
     * Used only to create and start the countdown timer on the main thread.
     */
    private Handler mainHandler;
    // 配置信息
    private AggregationConfigBean.RealConfig realConfig;
    private SplashAdListener listener;
    /**
     * Both refs are held weakly. preload receives activityRef.get() and show receives
     * viewGroupRef.get(), and either value is null once its object has been collected.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ViewGroup> viewGroupRef;
    // 请求的广告块ID
    private String blockId;
    // 被选中的第三方平台
    private BaseSplashPlatform splashPlatform;
    // 选中的平台的名称
    private String splashPlatformName;
    /**
     * Created only inside the Runnable that startPreloadCountdown posts, and reset to null by
     * cancelCountdown.
     */
    private TimeoutCountDownTimer countDownTimer;
    // 用于标识当前广告是否已经完成
    private AtomicBoolean finished = new AtomicBoolean();

    /**
     * The config is kept for every later call. chooseAndShow may be called again on the same
     * instance, and each call resets the per-request fields.
     */
    public SplashAdDispatcher(AggregationConfigBean.RealConfig realConfig) {
        super();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.realConfig = realConfig;
    }

    /**
     * Resolves the chosen config to app info, creates the platform through SplashFactory and
     * preloads it. Each failure path here reports 10003 through adListener and returns without
     * starting the timer. A null selectedConfig is how both selection strategies signal that
     * nothing was chosen.
     */
    private void loadPlatform(String blockId, AggregationConfigBean.BlockConfig selectedConfig, final SplashAdListener adListener) {
        if (null == selectedConfig || TextUtils.isEmpty(selectedConfig.thirdPartyName)) {
            Log.e("tag_valretix", "No platform to show.");
            LogUtil.e(TAG, "The selected platform of the splash AD is null.");
            if (null != adListener) {
                adListener.onAdsFailure(blockId, 10003,
                        "The selected platform of the splash AD is null.");
            }
            return;
        }
        LogUtil.d(TAG, "The selected platform of the splash AD is " + selectedConfig.thirdPartyName);
        AggregationConfigBean.ThirdPartyAppInfo selectedAppInfo = null;
        String appSecret = "";
        List<AggregationConfigBean.ThirdPartyAppInfo> thirdPartyAppInfo = realConfig.thirdPartyAppInfo;
        // 取最后一个名称匹配的平台信息
        for (AggregationConfigBean.ThirdPartyAppInfo appInfo : thirdPartyAppInfo) {
            if (selectedConfig.thirdPartyName.equals(appInfo.thirdPartyName)) {
                // appSecret is what preload receives. createPlatform below receives the app info's
                // thirdPartyAppsecret field directly, so the JSON form built for _YS platforms
                // reaches only preload.
                appSecret = appInfo.thirdPartyAppsecret;
                // 名称以_YS结尾的平台，用JSON构建appSecret
                if (selectedConfig.thirdPartyName.endsWith("_YS")) {
                    try {
                        JSONObject appSecretJson = new JSONObject();
                        appSecretJson.put("appSecret", appSecret);
                        // The resulting secret is a JSON object with the keys appSecret, time and
                        // htmlUrl. time and htmlUrl come from the global template settings.
                        appSecretJson.put("time", realConfig.globalConfig.templateShowTime);
                        appSecretJson.put("htmlUrl", realConfig.globalConfig.templateUrl);
                        appSecret = appSecretJson.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != adListener) {
                            adListener.onAdsFailure(blockId,
                                    10003, "JSON Parse exception.");
                        }
                    }
                }
                selectedAppInfo = appInfo;
            }
        }
        if (null != selectedAppInfo) {
            final BaseSplashPlatform platform = SplashFactory.getInstance().
                    createPlatform(selectedConfig.thirdPartyName, selectedAppInfo.thirdPartyAppkey,
                            selectedAppInfo.thirdPartyAppsecret, selectedConfig.thirdPartyBlockId);
            if (null != platform) {
                this.splashPlatform = platform;
                this.splashPlatformName = selectedConfig.thirdPartyName;
                LogUtil.i(TAG, "Splash ad choose platform " + this.splashPlatformName);
                // 开启预加载时的超时监听回调
                startPreloadCountdown(blockId, selectedConfig, adListener);
                // 开始预加载
                CheckPlugin.get().reportCache(platform, "加载");
                // Every relayed callback ignores the platform's adid argument and passes the
                // caller's blockId instead.
                platform.preload(this.activityRef.get(), selectedAppInfo.thirdPartyAppkey, appSecret, selectedConfig.thirdPartyBlockId,
                        blockId, new SplashAdListener() {

                            @Override
                            public void onAdsReady(String adid) {
                                CheckPlugin.get().reportCache(platform, "就绪");
                                LogUtil.d(TAG, "The third-party platform preload successfully."+finished);
                                // 停止预加载倒计时监听回调
                                cancelCountdown();
                                /*
                                 * 预加载完成成功，如果超时任务还未触发，设置变量状态为true
                                 */
                                synchronized (SplashAdDispatcher.this) {
                                    // The lock makes the check-and-set atomic against the timeout.
                                    // A ready that arrives after a timeout is dropped, so the
                                    // caller never gets both onAdsReady and the 10005 failure.
                                    if (!finished.get()) {
                                        finished.set(true);
                                        if (null != adListener) {
                                            adListener.onAdsReady(blockId);
                                        }
                                        // 平台状态为就绪时直接展示
                                        if (splashPlatform.getStatusCode(blockId) == 2) {
                                            splashPlatform.show(viewGroupRef.get(), selectedConfig.thirdPartyBlockId, blockId);
                                        } else {
                                            if (null != adListener) {
                                                adListener.onAdsFailure(blockId, 10001,
                                                        "not ready");
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onAdsDismissed(String adid, int includeData) {
                                if (null != adListener) {
                                    adListener.onAdsDismissed(blockId, includeData);
                                }
                            }

                            @Override
                            public void onAdsPresent(String adid) {
                                synchronized (SplashAdDispatcher.this) {
                                    /*
                                     * 获取当前Block、当前平台的曝光数，更新缓存中的计数
                                     */
                                    int blockShowNum = CacheManager.get().getBlockShowNum(blockId);
                                    // The count is read and then written in two separate calls;
                                    // the lock stops two present events on this dispatcher from
                                    // writing the same value. For example, a block at 2 becomes 3,
                                    // which checkBlockLimit compares with showLimit on the next
                                    // request.
                                    CacheManager.get().saveBlockShowNum(blockId, blockShowNum + 1);
                                    int pltShowNum = CacheManager.get().getPlatformShowNum(blockId,
                                            splashPlatformName);
                                    // This per-platform count is what findPriorPlatform and
                                    // findGeneralPlatform compare against each entry's showNumber
                                    // cap.
                                    CacheManager.get().savePlatformShowNum(blockId,
                                            splashPlatformName, pltShowNum + 1);

                                }
                                if (null != adListener) {
                                    adListener.onAdsPresent(blockId);
                                }
                            }

                            @Override
                            public void onAdsClick(String adid) {
                                if (null != adListener) {
                                    adListener.onAdsClick(blockId);
                                }
                            }

                            @Override
                            public void onAdSkip(long remainTime) {
                                if (null != adListener) {
                                    adListener.onAdSkip(remainTime);
                                }
                            }

                            @Override
                            public void onAdsFailure(String adid, int errorCode, String msg) {
                                CheckPlugin.get().reportCache(platform, "失败", msg);
                                // 预加载流程失败，停止预加载倒计时监听回调
                                cancelCountdown();
                                // Setting finished keeps a pending timeout silent. The failure is
                                // forwarded to the caller whether or not finished was already set.
                                synchronized (SplashAdDispatcher.this) {
                                    if (!finished.get()) {
                                        finished.set(true);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdsFailure(blockId, errorCode, msg);
                                    }
                                }
                            }
                        });
            } else {
                LogUtil.e(TAG, "Can not find splash AD platform " + selectedConfig.thirdPartyName);
                if (null != adListener) {
                    adListener.onAdsFailure(blockId, 10003,
                            "Can not find splash AD platform " + selectedConfig.thirdPartyName);
                }
            }
        } else {
            LogUtil.e(TAG, "The third-party AD app info is null.");
            if (null != adListener) {
                adListener.onAdsFailure(blockId, 10003,
                        "The third-party AD app info is null.");
            }
        }
    }

    /**
     * 检查第三方平台信息
     */
    private boolean validateAppInfo() {
        // This only checks that some app info exists. Whether one matches the chosen platform is
        // checked later, in loadPlatform.
        List<AggregationConfigBean.ThirdPartyAppInfo> thirdPartyAppInfo = realConfig.thirdPartyAppInfo;
        if (null == thirdPartyAppInfo || thirdPartyAppInfo.isEmpty()) {
            LogUtil.w(TAG, "The third-party AD's app info is empty.");
            if (null != listener) {
                listener.onAdsFailure(blockId, 10003,
                        "The third-party AD's app info is empty.");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever the priority list is non-empty, even when no entry qualifies. In that
     * case dispatch does not fall back to the general list, and loadPlatform reports the null
     * selection.
     */
    private boolean findPriorPlatform(AggregationConfigBean.AppBlockConfig config) {
        LogUtil.d(TAG, "Call find prior platform method.");
        List<AggregationConfigBean.BlockConfig> prioritConfig = config.prioritConfig;
        if (null != prioritConfig && !prioritConfig.isEmpty()) {
            // The sort works in place on the config's own list, so the order stored in the config
            // changes too.
            Collections.sort(prioritConfig, new NewPriorityComparator());
            // 选定的PriorConfig
            AggregationConfigBean.BlockConfig selectedConfig = null;
            for (AggregationConfigBean.BlockConfig priorPlatform : prioritConfig) {
                if (null == priorPlatform || TextUtils.isEmpty(priorPlatform.thirdPartyName)) {
                    LogUtil.w(TAG, "There is a prior config error occurred, our block ID is " + config.blockId + ".");
                    continue;
                }
                // A positive showNumber is a cap: with showNumber 3 and a cached count of 3, the
                // entry is skipped. A value of zero or below means no cap, and the entry is taken
                // at once. The first valid entry under its cap wins.
                if (priorPlatform.showNumber > 0) {
                    int currentShowNum = CacheManager.get().getPlatformShowNum(config.blockId, priorPlatform.thirdPartyName);
                    /*
                     * 如果缓存中的平台展示数已达到配置的平台展示数，跳过这次轮询，直到找到符合要求的平台。
                     * 如果没有找到符合要求的平台，则pC=null
                     */
                    if (currentShowNum >= priorPlatform.showNumber) {
                        continue;
                    }
                    selectedConfig = priorPlatform;
                    break;
                } else if (priorPlatform.showNumber < 0) {
                    LogUtil.w(TAG, "Config error, the platform show number limit is null.");
                }
                selectedConfig = priorPlatform;
                break;
            }
            loadPlatform(config.blockId, selectedConfig, this.listener);
            return true;
        }
        return false;
    }

    /**
     * 通用策略查找平台配置
     */
    private void findGeneralPlatform(AggregationConfigBean.AppBlockConfig config) {
        LogUtil.d(TAG, "Call find general platform method.");
        List<AggregationConfigBean.BlockConfig> generalConfigs = config.generalConfigs;
        if (null != generalConfigs && !generalConfigs.isEmpty()) {
            // Filtered copy of the general list. Null or unnamed entries, and entries at their
            // showNumber cap, are left out, so they cannot be drawn.
            List<AggregationConfigBean.BlockConfig> eligibleConfigs = new ArrayList<AggregationConfigBean.BlockConfig>();
            // 如果缓存中的平台展示数已达到配置的平台展示数，认为该平台失效，参与概率匹配时不应该匹配到该平台
            for (AggregationConfigBean.BlockConfig generalPlatform : generalConfigs) {
                if (null == generalPlatform || TextUtils.isEmpty(generalPlatform.thirdPartyName)) {
                    LogUtil.w(TAG, "There is a general config error occurred, our block ID is " + config.blockId + ".");
                    continue;
                }
                // The cap rules match the priority list: only a positive showNumber limits the
                // entry, and reaching it removes the entry from the draw.
                if (generalPlatform.showNumber > 0) {
                    // 缓存中的平台展示数
                    int currentShowNum = CacheManager.get().getPlatformShowNum(config.blockId, generalPlatform.thirdPartyName);
                    if (currentShowNum >= generalPlatform.showNumber) {
                        // 第三方平台展示超限，跳过，不参与概率匹配
                        continue;
                    }
                } else if (generalPlatform.showNumber < 0) {
                    LogUtil.w(TAG, "Config error, showNumber is null.");
                }
                // 未超限的添加到新的平台list，并参与概率匹配
                eligibleConfigs.add(generalPlatform);
            }
            if (eligibleConfigs.isEmpty()) {
                LogUtil.e(TAG, "The third-party platform list is empty(prior list and general list).");
                if (null != listener) {
                    listener.onAdsFailure(blockId, 10003,
                            "The third-party platform list is empty(prior list and general list).");
                }
            } else {
                // 选中的通用策略
                AggregationConfigBean.BlockConfig selectedConfig = null;
                // 参数通用策略配置中，只有一个符合要求的配置时，直接把这个配置当作选定配置
                if (1 == eligibleConfigs.size()) {
                    selectedConfig = eligibleConfigs.get(0);
                } else {
                    // 接下来，将根据第三方平台的权重来进行抽取第三方平台信息
                    int[] rateLevelArray = new int[eligibleConfigs.size()];
                    double rateSum = 0;
                    int targetLevel = 0;
                    // 总概率转换为int
                    for (int index = 0; index < rateLevelArray.length; index++) {
                        rateSum += eligibleConfigs.get(index).rate;
                        // Each slot holds the running total of the rates, times 100 and truncated.
                        // For example, rates 0.2, 0.5 and 0.3 give 20, 70 and 100. A draw of 45
                        // first falls below 70, so the second entry is picked.
                        rateLevelArray[index] = (int) (rateSum * 100);
                        // 用最后一个index充当总概率
                        targetLevel = rateLevelArray[index];
                    }
                    // 随机取数0 ~ targetLevel(100%)
                    int randomRate = targetLevel > 0 ? new Random().nextInt(targetLevel) : 0;
                    for (int index = 0; index < rateLevelArray.length; index++) {
                        if (randomRate < rateLevelArray[index]) {
                            selectedConfig = eligibleConfigs.get(index);
                            break;
                        }
                    }
                }
                // selectedConfig stays null only if no threshold exceeds the draw, as when the rates sum to
                // under 0.01. loadPlatform then reports the 10003 failure.
                if (null == selectedConfig) {
                    Log.e("tag_valretix", "Random selection missed.");
                }
                loadPlatform(config.blockId, selectedConfig, this.listener);
            }
        } else {
            LogUtil.e(TAG, "The third-party ads config is empty, our block id is " + this.blockId + ".");
            if (null != this.listener) {
                this.listener.onAdsFailure(blockId, 10003,
                        "The third-party ads config is empty.");
            }
        }
    }

    /**
     * The timer is built in a Runnable posted to the main handler, so it starts only after the
     * current main-thread work ends, even when called from the main thread. The cancelCountdown
     * call first stops any timer left over from an earlier request.
     */
    private void startPreloadCountdown(final String blockId, final AggregationConfigBean.BlockConfig selectedConfig,
            final SplashAdListener listener) {
        LogUtil.v(TAG, "Start preloading countdown ...");
        // 先取消之前的计时器
        cancelCountdown();
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // startTime is taken when the posted Runnable runs, so the logged duration counts
                // from timer creation, not from the preload call.
                final long startTime = System.currentTimeMillis();
                countDownTimer = new TimeoutCountDownTimer(TIMEOUT_MILLIS, new TimeoutCountDownTimer.OnTimeOutListener() {

                    @Override
                    public void onTimeOut() {
                        // The timeout shares the instance lock with the ready and failure
                        // callbacks. It reports 10005 only if neither of them has set finished
                        // yet.
                        synchronized (SplashAdDispatcher.this) {
                            // 预加载还未完成，标记任务超时完成
                            if (!finished.get()) {
                                long endTime = System.currentTimeMillis();
                                LogUtil.v(TAG, "Third-party ads preload duration time is " + (endTime - startTime));
                                finished.set(true);
                                // 超时之后，将不再聚合第三方的广告
                                // 向前端回调Preload超时时的错误信息
                                if (null != listener) {
                                    listener.onAdsFailure(blockId, 10005,
                                            "The third-party AD platform preload time out.");
                                }
                            }
                        }
                    }
                });
                countDownTimer.start();
            }
        });
    }

    /**
     * Reports 10006 when there is no connection. Reports 10007 when supportNetworkType is 0 and
     * the connection is not Wi-Fi; any other value accepts any connection. An exception thrown
     * during the check is reported as 10006.
     */
    private boolean checkNetwork() {
        try {
            AggregationConfigBean.GlobalConfig config = realConfig.globalConfig;
            boolean isConnected = NetworkUtil.isConnected(ClientProperties.sApplicationContext);
            if (!isConnected) {
                LogUtil.w(TAG, "Network disconnect!");
                if (null != listener) {
                    listener.onAdsFailure(blockId, 10006, "Network disconnect!");
                }
                return false;
            }
            // 如果配置 只在wifi显示，而当前网络不是wifi
            if (0 == config.supportNetworkType) {
                boolean isWifi = NetworkUtil.getNetworkType(ClientProperties.sApplicationContext) == NetworkUtil.NetworkType.NETWORK_WIFI;
                if (!isWifi) {
                    LogUtil.w(TAG, "Network type mismatch.");
                    if (null != listener) {
                        listener.onAdsFailure(blockId, 10007,
                                "Network type mismatch.");
                    }
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "Failed to check network type, error message is " + e);
            if (null != listener) {
                listener.onAdsFailure(blockId, 10006, "Internal error");
            }
            return false;
        }
    }

    /**
     * 找到对应blockId的配置，检查显示限制
     */
    private boolean checkBlockLimit() {
        List<AggregationConfigBean.AppBlockInfo> appBlockIdList = realConfig.appBlockIdList;
        if (appBlockIdList == null || appBlockIdList.isEmpty()) {
            LogUtil.w(TAG, "The aggregation block config is empty.");
            if (null != listener) {
                listener.onAdsFailure(blockId, 10003,
                        "The aggregation block config is empty.");
            }
            return false;
        }
        AggregationConfigBean.AppBlockInfo blockInfo = null;
        // The first matching entry is used here, while findThirdBlockConfig keeps the last match
        // in its own list.
        for (AggregationConfigBean.AppBlockInfo appBlockInfo : appBlockIdList) {
            // 根据blockId 找到对应的blockInfo
            if (blockId.equals(appBlockInfo.ourBlockId)) {
                blockInfo = appBlockInfo;
                break;
            }
        }
        // 确认是否能够从block info列表中找到对应的blockId
        if (null == blockInfo) {
            LogUtil.w(TAG, "The aggregation blockId does not match.");
            if (null != listener) {
                listener.onAdsFailure(blockId, 10002, "The aggregation blockId does not match.");
            }
            return false;
        } else {
            // 获取展示数限制
            int blockShowLimit = -1;
            // showLimit is a string: an empty or non-numeric value leaves -1, and a limit of 0 or
            // below means no limit. For example, with showLimit "5" and 5 cached impressions, the
            // block is refused with 10008 and a report event is sent.
            try {
                if (!TextUtils.isEmpty(blockInfo.showLimit)) {
                    blockShowLimit = Integer.valueOf(blockInfo.showLimit);
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "The block show limit parse error, error message is " + e);
            }
            if (blockShowLimit > 0) {
                int showNum = CacheManager.get().getBlockShowNum(blockId);
                /*
                 * 当前展示数如果超出Block的展示数限制，本次直接放弃展示。
                 */
                if (showNum >= blockShowLimit) {
                    LogUtil.w(TAG, "Display times reached the display limit.");
                    ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId)
                            .setEventType("1704");
                    ReportHelper.getInstance().reportSplash(builder);
                    // 如果超出了最高展示次数
                    Log.e("tag_valretix", "The impressions is out of limits.");
                    if (null != listener) {
                        listener.onAdsFailure(blockId, 10008,
                                "The impressions is out of limits.");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 找到对应的第三方配置信息
     */
    private AggregationConfigBean.AppBlockConfig findThirdBlockConfig() {
        List<AggregationConfigBean.AppBlockConfig> thirdBlockList = realConfig.thirdBlockList;
        if (null != thirdBlockList && !thirdBlockList.isEmpty()) {
            AggregationConfigBean.AppBlockConfig config = null;
            // With no break, the last entry whose blockId equals the requested one is returned;
            // null entries and null IDs are skipped. Both failure paths report 10003 and return
            // null, and dispatch relies on that report already being made.
            for (AggregationConfigBean.AppBlockConfig appBlockConfig : thirdBlockList) {
                if (null != appBlockConfig && null != appBlockConfig.blockId
                        && appBlockConfig.blockId.equals(blockId)) {
                    config = appBlockConfig;
                }
            }
            if (null == config) {
                LogUtil.w(TAG, "The aggregation blockId does not match.");
                if (null != listener) {
                    listener.onAdsFailure(blockId, 10003,
                            "The aggregation blockId does not match.");
                }
                return null;
            }
            return config;
        } else {
            LogUtil.w(TAG, "The third-party block config is empty.");
            if (null != listener) {
                listener.onAdsFailure(blockId, 10003,
                        "The the third-party block config is empty.");
            }
            return null;
        }
    }

    /**
     * Resetting the field to null makes repeat calls no-ops until a new timer is created.
     */
    private void cancelCountdown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs only after every gate in chooseAndShow passes. Every branch ends either in loadPlatform
     * or in a failure already reported through the listener.
     */
    private void dispatch() {
        // 第三方平台列表
        AggregationConfigBean.AppBlockConfig config = findThirdBlockConfig();
        if (null == config) {
            return;
        }
        // 优先匹配优先列表
        if (findPriorPlatform(config)) {
            // 优先列表不为空时已处理，直接返回
            return;
        }
        // 如果没有优先列表，则对通用策略进行常规匹配
        findGeneralPlatform(config);
    }

    /**
     * Entry point. The checks run in order: block ID, network, block impression limit, app info,
     * then dispatch. The first failure reports through the listener and stops. The previous
     * platform selection and its finished flag are cleared before any check, so the getters return null and "" until a
     * new platform is created.
     */
    public void chooseAndShow(Activity activity, ViewGroup adContainer, String blockId, SplashAdListener listener) {
        LogUtil.d(TAG, "Choose AD platform and show.");
        this.activityRef = new WeakReference<Activity>(activity);
        this.viewGroupRef = new WeakReference<ViewGroup>(adContainer);
        this.blockId = blockId;
        this.listener = listener;
        this.splashPlatform = null;
        this.splashPlatformName = "";
        this.finished.set(false);
        // 检查BlockId
        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "The blockId is empty.");
            if (null != this.listener) {
                // blockId is empty here, so the failure carries an empty ID.
                this.listener.onAdsFailure("", 10002, "The blockId is empty.");
            }
            return;
        }
        // 网络是否可用，以及检查当前网络是否为允许的网络类型
        if (!checkNetwork()) {
            // checkNetwork has already reported the failure through the listener, so this only
            // logs.
            Log.e("tag_valretix", "Network error.");
            return;
        }
        // 检测是否有显示限制
        if (!checkBlockLimit()) {
            return;
        }
        if (!validateAppInfo()) {
            return;
        }
        dispatch();
    }

    /**
     * Non-null only after loadPlatform has created a platform during the latest chooseAndShow
     * call.
     */
    public BaseSplashPlatform getSplashPlatform() {
        return this.splashPlatform;
    }

    public String getSplashPlatformName() {
        return splashPlatformName;
    }

}

/*
 * Shows native ads from the ad union SDK in three forms: an interstitial dialog, a banner that
 * refreshes itself, and a positioned message panel. The ad manager calls it through the
 * BaseADAgent load and open methods. loadAdSource stores the app id and starts SDK initialization
 * through AD4399API. Until initialization succeeds, loadBanner, loadIntersitial and loadMsg queue
 * their params and replay them on success; after a failure, the next load call queues its param
 * and retries initialization. Interstitial dialogs and message views are loaded ahead into maps
 * keyed by the param id and taken out by openIntersitial and openMsg. Closing an interstitial or
 * message starts the next load.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import java.util.ArrayList;
import java.util.HashMap;

public class Ad4399NativeAgent extends BaseADAgent {
    private final String AGENTNAME = "Ad4399Native";
    private final String TAG = "Ad4399NativeAgent";

    private Activity mActivity;
    /**
     * Stays 0 until the SDK init callback arrives, becomes 1 on success and -1 on failure. The
     * three load methods queue on 0, queue and retry init on -1, and load only on 1.
     */
    private int initStatus = 0;
    private String mAppid;

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        mActivity = activity;
        // Finish is reported before the SDK is set up, because SDK init needs the app id that only
        // arrives later in loadAdSource.
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        Log.d(TAG,"loadAdSource");
        mAppid = adSourceParam.getAppId();
        initAdSdk();
    }

    private void initAdSdk(){
        Log.i(TAG, "Ad4399NativeAgent init");
        // The listener is set before init() is called, so a callback that fires right away is
        // still received. Queued params are replayed once, then cleared.
        AD4399API.getInstance().setOnNativeAgentInitListener(new AD4399API.OnNativeAgentInitListener() {
            @Override
            public void onSucceed() {
                initStatus = 1;
                if(paramLoadBanner.size()>0)
                    for (int i = 0; i < paramLoadBanner.size(); i++) {
                        loadBanner(paramLoadBanner.get(i));
                    }
                paramLoadBanner.clear();

                if( paramLoadInterstitial.size()>0)
                    for (int i = 0; i < paramLoadInterstitial.size(); i++) {
                        loadIntersitial(paramLoadInterstitial.get(i));
                    }
                paramLoadInterstitial.clear();

                if(  paramLoadMsg.size()>0)
                    for (int i = 0; i <  paramLoadMsg.size(); i++) {
                        loadMsg(paramLoadMsg.get(i));
                    }
                paramLoadMsg.clear();
            }

            @Override
            public void onFailed(String s) {
                initStatus = -1;
            }
        });

        // Retries from the load methods reuse the stored mAppid and register a fresh listener
        // before calling init again.
        AD4399API.getInstance().init(mActivity, mAppid);
    }

    /******************************************************************************
     * 插屏
     *********************************************************/
    private HashMap<Integer, Dialog> plaqueMap = new HashMap<>();
    /**
     * Set to false once an interstitial loads or is shown, and back to true on load error or
     * dialog dismissal. While it is false, loadIntersitial only records its param for the reload
     * that follows dismissal.
     */
    private boolean canload = true;
    private ArrayList<ADParam> paramLoadInterstitial = new ArrayList<>();
    @Override
    public void loadIntersitial(final ADParam adParam) {
        Log.d(TAG,"loadIntersitial，initStatus="+initStatus);
        if (initStatus == 0) {
            paramLoadInterstitial.add(adParam);
            return;
        }

        if (initStatus == -1) {
            paramLoadInterstitial.add(adParam);
            initAdSdk();
            return;
        }

        // Stored before the canload check, so the most recent request is the one reloaded when the
        // current dialog is dismissed.
        loadPlaqueParam = adParam;
        if(!canload)
            return;

        final Dialog plaqueDialog = new Dialog(mActivity, R.style.NativeExpressDialog);

        plaqueDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = plaqueDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog is 300 dp wide, converted to pixels. At density 2.0, dip2px(300) gives
            // (int)(600 + 0.5) = 600 px.
            lp.width = dip2px(300);
            lp.gravity = Gravity.CENTER;
        }
        dialogWindow.setAttributes(lp);

        plaqueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismissed dialog leaves the map, so a later openIntersitial with this id
                // reports openFail until a new load stores another dialog.
                plaqueMap.remove(adParam.getId());
                canload = true;
                if(loadPlaqueParam!=null)
                    loadIntersitial(loadPlaqueParam);
            }
        });

        dialogWindow.setWindowAnimations(R.style.MoWindowAnimation);

        // The width matches the dialog's 300 dp window, and the height wraps whatever the SDK view
        // needs.
        NativeAdSize size = new NativeAdSize(/*width*/ WindowManager.LayoutParams.MATCH_PARENT, /*height*/
                WindowManager.LayoutParams.WRAP_CONTENT);
        AuNativeAdListener auNativeAdListener = new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                if (view != null){
                    view.setAnimation(null);
                    view.clearAnimation();
                    plaqueDialog.setContentView(view);
                    // Stored only when a view arrives, keyed by the param id that openIntersitial
                    // looks up.
                    plaqueMap.put( adParam.getId(), plaqueDialog);
                    adParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(adParam, 0, 1);

                }
                Log.i(TAG, "native plaque ad load success");
                canload = false;
            }

            @Override
            public void onNativeAdError(String msg) {
                Log.i(TAG, "native plaque ad error,AdCode="+ adParam.getCode()+",Msg:"+msg);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                canload = true;
            }

            @Override
            public void onNativeAdExposure() {
                Log.i(TAG, "native plaque ad exposure");
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam,1,1);
                canload = false;
            }

            @Override
            public void onNativeAdClicked() {
                Log.i(TAG, "native plaque ad click");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam, 2, 1);
            }

            @Override
            public void onNativeAdClosed() {
                Log.i(TAG, "native plaque ad closed");
                adParam.setStatusClosed();
                // Dismissing fires the dismiss listener above, which removes the map entry, sets
                // canload again and reloads with loadPlaqueParam.
                plaqueDialog.dismiss();
            }
        };

        // The AdUnionNative object is not kept. Every result reaches this agent only through
        // auNativeAdListener.
        new AdUnionNative(mActivity, adParam.getCode(), size, auNativeAdListener);
    }

    private ADParam loadPlaqueParam;
    @Override
    public void openIntersitial(ADParam adParam) {
        // The dialog stays in plaqueMap while showing and is removed only by its dismiss listener.
        Dialog dialog = plaqueMap.get(adParam.getId());
        if(dialog!=null)
            dialog.show();
        else{
            adParam.openFail();
            ADManager.getInstance().onADTJ(adParam, 0, 0);
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }
/************************************************
 * 横幅
 ***********************/
    private FrameLayout mBannerContainer;
    private ADParam openBannerParam;
    @Override
    public void loadBanner(ADParam adParam) {
        if (initStatus == 0) {
            paramLoadBanner.add(adParam);
            return;
        }

        if (initStatus == -1) {
            paramLoadBanner.add(adParam);
            initAdSdk();
            return;
        }

        // Created once, as a full-screen overlay added on top of the activity's content; later
        // banners replace its children.
        if(mBannerContainer == null) {
            mBannerContainer = new FrameLayout(mActivity);
            mActivity.addContentView(mBannerContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }
        // No SDK request is made here; the banner ad itself is fetched each time openBanner runs.
        adParam.setStatusLoadSuccess();
    }

    private ArrayList<ADParam> paramLoadBanner = new ArrayList<>();
    /**
     * Checked when a banner response arrives, so a response that lands after closeBanner is not
     * added to the screen.
     */
    private boolean canOpenBanner = true;
    @Override
    public void openBanner(final ADParam adParam) {
        // Each open enables showing again and schedules a refresh 30 s later (1000*30 ms),
        // replacing any refresh still pending. The runnable calls openBanner again, so banners
        // keep refreshing until closeBanner removes the callback.
        canOpenBanner = true;
        openBannerParam = adParam;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,1000*30);

        NativeAdSize size = new NativeAdSize(/*width*/ WindowManager.LayoutParams.MATCH_PARENT, /*height*/
                WindowManager.LayoutParams.WRAP_CONTENT);
        AuNativeAdListener auNativeAdListener = new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                // Reported before the null check, so a load with no view still counts as loaded.
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                if (view != null){

                    FrameLayout.LayoutParams lpBanner = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    int x = Integer.valueOf(adParam.getValue("x"));
                    int y = Integer.valueOf(adParam.getValue("y"));
                    // The right and bottom margins are fixed at -1; only x and y from the param
                    // position the banner.
                    lpBanner.setMargins(x, y, -1, -1);
                    int width = Integer.valueOf(adParam.getValue("width"));
                    int height = Integer.valueOf(adParam.getValue("height"));
                    lpBanner.width = width;
                    lpBanner.height = height;
                    // Four -1 values select the default placement: bottom-centre with a height of
                    // 50 dp (150 px at density 3). The width stays -1, which equals MATCH_PARENT.
                    if(x==-1&&y==-1&&width==-1&&height==-1) {
                        lpBanner.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        lpBanner.height = dip2px(50);
                    }

                    // The SDK view is wrapped in the shared message layout, which supplies the
                    // close button.
                    final RelativeLayout layout_msg = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.m4399_native_msg, null);
                    FrameLayout msg_container = layout_msg.findViewById(R.id.msg_container);
                    // A view can have only one parent, so addView would throw if the SDK view were
                    // still attached elsewhere.
                    if(view.getParent()!=null){
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    msg_container.addView(view);
                    ImageView img_close = layout_msg.findViewById(R.id.img_close);
                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This hides the banner only until the next 30 s refresh: the runnable
                            // calls openBanner, which sets canOpenBanner back to true. Only
                            // closeBanner stops the refresh.
                            canOpenBanner = false;
                            mBannerContainer.removeAllViews();
                        }
                    });


                    Log.i(TAG, "x="+x+" y="+y+" width="+width+" height"+height);

                    if(mBannerContainer!=null && canOpenBanner) {
                        // Any earlier banner, including one from a previous refresh, is removed
                        // before the new one is added.
                        mBannerContainer.removeAllViews();
                        if(layout_msg.getParent()!=null){
                            ((ViewGroup)layout_msg.getParent()).removeView(layout_msg);
                        }
                        mBannerContainer.addView(layout_msg, lpBanner);
                    }

                }
                Log.i(TAG, "native banner ad load success");
            }

            @Override
            public void onNativeAdError(String msg) {
                Log.i(TAG, "native banner ad error,adCode="+adParam.getCode()+",Msg="+msg);
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onNativeAdExposure() {
                Log.i(TAG, "native banner ad exposure");
                adParam.openSuccess();
                ADManager.getInstance().onADTJ(adParam,1,1);
            }

            @Override
            public void onNativeAdClicked() {
                Log.i(TAG, "native banner ad click");
                adParam.onClicked();
                ADManager.getInstance().onADTJ(adParam,2,1);
            }

            @Override
            public void onNativeAdClosed() {
                Log.i(TAG, "native banner ad closed");
                adParam.setStatusClosed();
            }
        };

        new AdUnionNative(mActivity, adParam.getCode(), size, auNativeAdListener);

    }

    /**
     * Handler() binds to the looper of the thread that builds this agent, so the agent must be
     * created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // openBannerParam is null until the first openBanner call, so the runnable does
            // nothing before then.
            if(openBannerParam!=null)
                openBanner(openBannerParam);
        }
    };

    @Override
    public void closeBanner(ADParam adParam) {
        // The container is null until loadBanner runs after a successful init.
        if(mBannerContainer!=null)
            mBannerContainer.removeAllViews();
        handler.removeCallbacks(runnable);
        canOpenBanner = false;
    }

/******************************************************************************
 * 消息推送
 **************************************************************************/
    private HashMap<Integer, View> msgMap = new HashMap<>();
    /**
     * Created on the first loaded loadMsg call as a full-screen overlay, and reused by openMsg,
     * the close button, closeMsg and the SDK close callback.
     */
    private FrameLayout mMsgContainer;
    /**
     * Set to false once a message ad loads, so further loadMsg calls only update msgParam. Closing
     * the message or a load error sets it to true again.
     */
    private boolean canLoadMsg = true;
    private ArrayList<ADParam> paramLoadMsg = new ArrayList<>();
    @Override
    public void loadMsg(final ADParam adParam) {

        if (initStatus == 0) {
            paramLoadMsg.add(adParam);
            return;
        }

        if (initStatus == -1) {
            paramLoadMsg.add(adParam);
            initAdSdk();
            return;
        }

        // Recorded before the canLoadMsg check, so closing always reloads with the latest
        // requested param.
        msgParam = adParam;
        if(mMsgContainer == null) {
            mMsgContainer = new FrameLayout(mActivity);
            mActivity.addContentView(mMsgContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        if(!canLoadMsg)
            return;

        // Both sizes are MATCH_PARENT; the final on-screen size comes from the layout params built
        // in openMsg.
        NativeAdSize size = new NativeAdSize(/*width*/ WindowManager.LayoutParams.MATCH_PARENT, /*height*/
                WindowManager.LayoutParams.MATCH_PARENT);
        AuNativeAdListener auNativeAdListener = new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                Log.i(TAG, "Msg Ad load success");
                // The view is stored only here and shown later by openMsg, which looks it up by
                // the same id.
                msgMap.put(adParam.getId(),view);

                adParam.setStatusLoadSuccess();
                canLoadMsg = false;

            }

            @Override
            public void onNativeAdError(String msg) {
                Log.i(TAG, "Msg Ad load fail");
                adParam.setStatusLoadFail();
                canLoadMsg = true;
            }

            @Override
            public void onNativeAdExposure() {
                Log.i(TAG, "Msg Ad show success");
                adParam.openSuccess();
            }

            @Override
            public void onNativeAdClicked() {
                Log.i(TAG, "Msg Ad clicked");
                adParam.onClicked();
            }

            @Override
            public void onNativeAdClosed() {
                Log.i(TAG, "Msg Ad closed");
                if(mMsgContainer!=null)
                    mMsgContainer.removeAllViews();
                adParam.setStatusClosed();
                canLoadMsg = true;
                // Reloading from the close callback keeps a message ad ready for the next openMsg.
                loadMsg(msgParam);
            }
        };

        new AdUnionNative(mActivity, adParam.getCode(), size, auNativeAdListener);

    }

    private ADParam msgParam;
    @Override
    public void openMsg(final ADParam adParam) {
        View view = msgMap.get(adParam.getId());
        // Each loaded view can be opened once. A second openMsg with the same id finds nothing and
        // calls openFail until loadMsg stores a new view.
        msgMap.remove(adParam.getId());

        if (view != null){

            FrameLayout.LayoutParams lpMsg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int x = Integer.valueOf(adParam.getValue("x"));
            int y = Integer.valueOf(adParam.getValue("y"));
            lpMsg.setMargins(x, y, -1, -1);
            int width = Integer.valueOf(adParam.getValue("width"));
            int height = Integer.valueOf(adParam.getValue("height"));
            lpMsg.width = width;
            // There is no default placement here, unlike the banner: a width or height of -1 is
            // MATCH_PARENT, and -2 is WRAP_CONTENT.
            lpMsg.height = height;

            Log.i(TAG, "x="+x+" y="+y+" width="+width+" height"+height);


            final RelativeLayout layout_msg = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.m4399_native_msg, null);
            FrameLayout msg_container = layout_msg.findViewById(R.id.msg_container);

            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            msg_container.addView(view);
            ImageView img_close = layout_msg.findViewById(R.id.img_close);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button reuses the closeMsg sequence: clear the view, mark it
                    // closed, allow loading, and load the next ad with msgParam.
                    adParam.setStatusClosed();
                    mMsgContainer.removeAllViews();
                    canLoadMsg = true;
                    loadMsg(msgParam);
                }
            });


            Log.i(TAG, "x="+x+" y="+y+" width="+width+" height"+height);

            if(mMsgContainer!=null) {
                // The panel replaces whatever message the container showed before.
                mMsgContainer.removeAllViews();

                if(layout_msg.getParent()!=null){
                    ((ViewGroup)layout_msg.getParent()).removeView(layout_msg);
                }
                mMsgContainer.addView(layout_msg, lpMsg);
            }
        }else
            adParam.openFail();
    }

    @Override
    public void closeMsg(ADParam adParam) {
        // The container and msgParam are null until loadMsg runs after a successful init.
        // Otherwise closing starts loading the next message ad.
        if(mMsgContainer!=null)
            mMsgContainer.removeAllViews();
        adParam.setStatusClosed();
        canLoadMsg = true;
        if(msgParam!=null)
            loadMsg(msgParam);
    }

    /******************************************************************************
     * 视屏广告
     **************************************************************************/

    @Override
    public void  loadVideo(ADParam adParam){

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void  closeVideo(ADParam adParam){

    }

    /******************************************************************************
     * 开屏广告
     **************************************************************************/
    @Override
    public void loadSplash(ADParam adParam) {

    }
    @Override
    public void openSplash(ADParam adParam) {

    }

    /******************************************************************************
     * 积分墙
     **************************************************************************/
    @Override
    public void loadOfferWall(ADParam adParam){

    }

    @Override
    public void openOfferWall(ADParam adParam){

    }


    /**
     * Converts dp to px, rounding to the nearest pixel. At density 1.5, 50 dp gives (int)(75 +
     * 0.5) = 75 px.
     */
    private int dip2px(float f) {
        return (int) ((mActivity.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * This is the inverse conversion with the same rounding. At density 3, 150 px gives (int)(50 +
     * 0.5) = 50 dp.
     */
    public int px2dip(float f) {
        return (int) ((f / mActivity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Reads the default display's metrics through WINDOW_SERVICE. The two static helpers need a
     * Context but no agent instance.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}

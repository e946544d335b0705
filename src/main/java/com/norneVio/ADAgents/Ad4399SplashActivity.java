/*
 * Shows a splash ad full screen and then hands control to SplashManager.onEnterMainActivity. The
 * ad code, ADParam and app id come from the launching intent; if the code or app id is missing,
 * the activity exits at once. The splash request starts only after AD4399API reports init success,
 * and its results arrive through this activity's own listener methods. Without a click, dismissal,
 * load failure or init failure all leave through closeAD. After a click, the activity leaves when
 * it is resumed, or when a 3 s timer ends if it was never paused.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.m4399.ad.R;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.SplashManager;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class Ad4399SplashActivity extends Activity implements OnAuSplashAdListener {
    private ViewGroup splash_container;
    private CountDownTimer countDownTimer;

    private String TAG =  "Ad4399SplashActivity";
    private ADParam mADParam = null;
    /**
     * Set by a click. It stops onSplashDismissed from leaving and makes onResume call closeAD when
     * the user returns.
     */
    private boolean jumpActivity = false;
    /**
     * Cleared by onPause, so once the click has opened another screen the timer no longer exits
     * and the exit waits for onResume.
     */
    private boolean isDownLoadType = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_splash);
        splash_container = findViewById(R.id.splash_container);
        final String splashId = getIntent().getStringExtra("code");
        mADParam =(ADParam) getIntent().getSerializableExtra("adparam");
        final String appid = getIntent().getStringExtra("appid");
        if(appid==null||appid.length()<=0||splashId==null||splashId.length()<=0){
            closeAD();
            return;
        }

        Log.i(TAG, "Ad4399SplashActivity init");
        // The listener is registered before init, so a success callback that fires at once still
        // starts the splash load.
        AD4399API.getInstance().setOnSplashInitListener(new AD4399API.OnSplashInitListener() {
            @Override
            public void onSucceed() {
                AdUnionSplash adUnionSplash = new AdUnionSplash();
                adUnionSplash.loadSplashAd(Ad4399SplashActivity.this,splash_container,splashId,Ad4399SplashActivity.this);
            }
            @Override
            public void onFailed(String s) {
                closeAD();
            }
        });

        AD4399API.getInstance().init(getApplicationContext(),appid);
    }

    /**
     * Any earlier timer is cancelled so only one can finish. The caller must still call start(),
     * and the 100 ms ticks do nothing.
     */
    private void createTimer(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onFinish() {
                if (isDownLoadType) {
                    closeAD();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
    }

    private void closeAD(){
        // Cancelling first keeps a pending timer from calling onEnterMainActivity a second time
        // after this exit.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SplashManager.getInstance().onEnterMainActivity(this);
        finish();

    }

    @Override
    public void onSplashExposure() {
        Log.i(TAG, "Splash ad exposure");
        ADManager.getInstance().onADTJ(mADParam, 0, 1);
    }

    @Override
    public void onSplashDismissed() {
        Log.i(TAG, "Splash ad dismissed");
        if (!jumpActivity) {
            //未点击广告时直接进入APP
            ADManager.getInstance().onADTJ(mADParam, 1, 1);
            closeAD();
        }
    }

    @Override
    public void onSplashLoadFailed(String errorMsg) {
        Log.i(TAG, "Splash ad load failed");
        ADManager.getInstance().onADTJ(mADParam, 0, 0);
        closeAD();
    }

    @Override
    public void onSplashClicked() {
        Log.i(TAG, "Splash ad clicked");
        ADManager.getInstance().onADTJ(mADParam, 2, 0);
        // A click reports two events, and the second uses the same codes as a dismissal without a
        // click.
        ADManager.getInstance().onADTJ(mADParam, 1, 1);
        jumpActivity = true;
        createTimer(3000);
        countDownTimer.start();
    }

    //点击广告跳转后返回时直接进入APP
    @Override
    protected void onResume() {
        super.onResume();
        if (jumpActivity) {
            closeAD();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDownLoadType = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing these keys keeps the user on the splash until closeAD runs.
        if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

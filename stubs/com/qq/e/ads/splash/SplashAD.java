/*
 * Stand-in for the GDT SDK's splash ad (the SDK is not served by any registry): it answers a fetch
 * after a short load time on the main looper, fails for an empty id, shows a plain view, reports
 * present when shown, a click on a tap, and dismissal when its show time runs out.
 */
package com.qq.e.ads.splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long LOAD_MILLIS = 200;
    private static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(String appId, String posId, SplashADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty app id or position id"));
                } else {
                    listener.onADLoaded();
                }
            }
        }, LOAD_MILLIS);
    }

    public void showAd(final ViewGroup container) {
        final View view = new View(container.getContext());
        view.setBackgroundColor(0xFF3366CC);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onADPresent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}

/*
 * Stand-in for the ad-union SDK's init entry (no registry serves the SDK). It answers later on the
 * main looper; an empty app id fails. Also the stand-in ads' shared parts: the post, the load
 * check and the placeholder view.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdUnionSDK {
    public interface OnInitListener {
        void onSucceed();

        void onFailed(String message);
    }

    private static boolean initialised;

    public static void init(Context context, final String appId, final OnInitListener listener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onFailed("app id is empty");
                } else {
                    initialised = true;
                    listener.onSucceed();
                }
            }
        }, 0);
    }

    static void postDelayed(Runnable runnable, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
    }

    /** Why an ad with this code cannot load, or null when it can. */
    static String loadError(String code) {
        if (!initialised) {
            return "SDK not initialised";
        }
        return code == null || code.isEmpty() ? "ad code is empty" : null;
    }

    /** A plain placeholder ad view: onShow runs the first time it is on screen, onClick when tapped. */
    static View placeholder(Context context, String text, final Runnable onShow, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFDDDDDD);
        view.setOnClickListener(onClick);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (onShow != null) {
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}

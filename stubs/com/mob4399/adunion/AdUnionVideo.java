/*
 * Stand-in for the ad-union SDK's video ad (no registry serves the SDK): it loads on construction
 * and answers later on the main looper; show plays a placeholder in a full-screen dialog for 15 s,
 * a tap is a click, and the video's end (or an earlier dismissal) closes it.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    private static final long LENGTH_MS = 15000;
    private final Activity activity;
    private final OnAuVideoAdListener listener;
    private boolean loaded;

    public AdUnionVideo(Activity activity, final String code, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(code);
                loaded = error == null;
                if (loaded) {
                    listener.onVideoAdLoaded();
                } else {
                    listener.onVideoAdFailed(error);
                }
            }
        }, 0);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdUnionSDK.placeholder(activity, "video ad", new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdShow();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onVideoAdClosed();
            }
        });
        dialog.show();
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    listener.onVideoAdComplete();
                    dialog.dismiss();
                }
            }
        }, LENGTH_MS);
    }
}

/*
 * Stand-in for the ad-union SDK's interstitial ad (no registry serves the SDK): it loads on
 * construction and answers later on the main looper; show puts a placeholder in a dialog, a tap
 * is a click and the dialog's dismissal is the close.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final Activity activity;
    private final OnAuInterstitialAdListener listener;
    private boolean loaded;

    public AdUnionInterstitial(Activity activity, final String code, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.postDelayed(new Runnable() {
            @Override
            public void run() {
                String error = AdUnionSDK.loadError(code);
                loaded = error == null;
                if (loaded) {
                    listener.onInterstitialLoaded();
                } else {
                    listener.onInterstitialLoadFailed(error);
                }
            }
        }, 0);
    }

    public void show() {
        if (!loaded) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(AdUnionSDK.placeholder(activity, "interstitial ad", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialClosed();
            }
        });
        dialog.show();
    }
}

/*
 * Stand-in for the GDT SDK's NativeUnifiedADData (the SDK is not served by any registry): a bound
 * item reports exposure once its container is shown and a click when a click view is tapped; a
 * destroyed item reports an error when bound; resume and destroy record that they ran.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeUnifiedADData {
    public int resumed;
    public boolean destroyed;
    private NativeADEventListener listener;

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, final NativeAdContainer container, List<View> clickViews) {
        if (destroyed) {
            listener.onADError(new AdError(601, "The ad data was destroyed."));
            return;
        }
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onADClicked());
        }
        // runs once the container is attached to a window
        container.post(() -> {
            if (container.isShown()) {
                listener.onADExposed();
            }
        });
    }

    public void resume() {
        resumed++;
        Log.d("NativeUnifiedADData", "resume");
    }

    public void destroy() {
        destroyed = true;
        Log.d("NativeUnifiedADData", "destroy");
    }
}

/*
 * Stand-in for the GDT SDK's NativeAdContainer (the SDK is not served by any registry): the plain
 * frame an ad view is bound in.
 */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}

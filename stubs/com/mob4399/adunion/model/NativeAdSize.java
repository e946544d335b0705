/*
 * Stand-in for the ad-union SDK's NativeAdSize (no registry serves the SDK): the size, in layout
 * params terms, asked of a native ad view.
 */
package com.mob4399.adunion.model;

public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

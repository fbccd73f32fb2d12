// Stand-in for the Google Mobile Ads SDK (not served by a registry here): banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

/** Size of a banner, in dp. */
public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as widthDp and as high as a plain banner (50 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stand-in for the Google Mobile Ads SDK (not served by a registry here): ad event callbacks.
package com.google.android.gms.ads;

/** Ad events; each callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    /** Called when a request gets no ad; here always with {@link AdRequest#ERROR_CODE_NO_FILL}. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

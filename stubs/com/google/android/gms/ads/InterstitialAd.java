// Stand-in for the Google Mobile Ads SDK (not served by a registry here): a full-screen ad that
// never loads, since there is no ad server and every request is answered as not filled.
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad; loadAd reports "no fill" to the listener on the main looper. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id; it can be set only once. */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts to the main looper a call of onAdFailedToLoad(ERROR_CODE_NO_FILL) on the listener set
     * when the post runs.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(() -> adListener);
    }
}

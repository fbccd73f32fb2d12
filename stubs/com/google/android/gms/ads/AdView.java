// Stand-in for the Google Mobile Ads SDK (not served by a registry here): a banner view that shows
// nothing, since there is no ad server and every request is answered as not filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner ad view; loadAd reports "no fill" to the listener on the main looper. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Posts to the main looper a call of onAdFailedToLoad(ERROR_CODE_NO_FILL) on the listener set
     * when the post runs, so a listener set right after loadAd still hears it.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(() -> adListener);
    }
}

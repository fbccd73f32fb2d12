// Stand-in for the Google Mobile Ads SDK (not served by a registry here): an ad request, which
// carries nothing because every request is answered as not filled.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/** One ad request, made with {@link Builder}. */
public class AdRequest {
    /** Error code given to listeners when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Answers a request with "no fill", posted to the main looper, to the listener the ad holds
     * when the post runs (so a listener set right after loadAd still hears it).
     */
    static void answerNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener adListener = listener.get();
            if (adListener != null) {
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Builds requests. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

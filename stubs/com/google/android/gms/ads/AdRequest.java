// Stand-in for the Google Mobile Ads SDK (not served by a registry here): an ad request, which
// carries nothing because every request is answered as not filled.
package com.google.android.gms.ads;

/** One ad request, made with {@link Builder}. */
public class AdRequest {
    /** Error code given to listeners when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds requests. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

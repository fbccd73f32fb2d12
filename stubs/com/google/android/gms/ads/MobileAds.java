// Stand-in for the Google Mobile Ads SDK (not served by a registry here); there is no ad server,
// so initialising only records that it happened.
package com.google.android.gms.ads;

import android.content.Context;

/** Entry point of the ads SDK. */
public class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    /** Records that the SDK was initialised; nothing else happens. */
    public static void initialize(Context context, String appId) {
        initialized = true;
    }
}

package app.ads.manager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's one ads holder: the camera screen sets the interstitial, and the next one is loaded
 * through here.
 */
public class AdsManager {
    private static AdsManager instance;

    public InterstitialAd interstitialAd;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Requests an interstitial, once one has been set.
     */
    public void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}

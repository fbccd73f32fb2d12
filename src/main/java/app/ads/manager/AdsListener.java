package app.ads.manager;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the interstitial: when one is closed, the next is loaded.
 */
public class AdsListener extends AdListener {
    private final AdsManager manager;

    public AdsListener(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.loadAd();
    }
}

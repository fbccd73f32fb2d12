package app.ads.banner;

import android.view.View;
import android.widget.LinearLayout;

import app.ads.manager.AdsManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;

/**
 * Swaps the shimmer placeholder for the banner once it loads; when it fails, both are hidden so
 * no empty banner space is left.
 */
public class BannerAdListener extends AdListener {
    private final LinearLayout adContainer;
    private final ShimmerFrameLayout shimmer;

    /** The banner needs nothing from the manager; it is taken for the callers' sake. */
    public BannerAdListener(AdsManager manager, LinearLayout adContainer, ShimmerFrameLayout shimmer) {
        this.adContainer = adContainer;
        this.shimmer = shimmer;
    }

    @Override
    public void onAdLoaded() {
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }
}

package com.elberio.mp3converter;

import android.view.View;

import com.trungpt.mp3converter.R;

/**
 * Loads the screen's banner, or hides it when ads are removed.
 */
class AdFallbackImpl implements AdFallbackHandler {
    final BaseActivity activity;

    AdFallbackImpl(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showAds() {
        activity.loadBannerAd();
        activity.loadInterstitial();
    }

    @Override
    public void hideAds() {
        View banner = activity.findViewById(R.id.adView);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }
}

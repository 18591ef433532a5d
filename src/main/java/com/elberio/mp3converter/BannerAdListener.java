package com.elberio.mp3converter;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the banner once an ad has loaded and hides it when none could be had.
 */
class BannerAdListener extends AdListener {
    final BaseActivity activity;

    BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.GONE);
    }
}

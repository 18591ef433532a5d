package com.elberio.mp3converter;

/**
 * Shows or hides a screen's ads.
 */
interface AdFallbackHandler {
    void showAds();

    void hideAds();
}

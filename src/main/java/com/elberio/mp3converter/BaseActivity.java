/*
 * Base for the app's screens that ties ad display to in-app billing setup. Calling setContentView
 * installs an ad fallback handler and then starts billing, so each subclass gets both once its
 * layout is set. adsRemoved gates the interstitial: loadInterstitial and showInterstitial do
 * nothing once it is true. The interstitial and its shown flag are static, so they are shared by
 * every instance, and once the flag is set here it blocks further shows while it stays true.
 */
package com.elberio.mp3converter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elberio.mp3converter.billing.AdStateCallback;
import com.elberio.mp3converter.billing.BillingHelper;
import com.elberio.mp3converter.billing.BillingListener;
import com.elberio.mp3converter.billing.PurchaseInfo;
import com.elberio.utils.AudioUtils;
import com.trungpt.mp3converter.R;

public abstract class BaseActivity extends AppCompatActivity {
    private static InterstitialAd interstitialAd = null;
    static boolean interstitialShown = false;
    protected boolean adsRemoved = false;

    BillingHelper billingHelper = null;
    private AdFallbackHandler adFallback = null;
    AdView adView = null;
    protected boolean premium = false;
    BillingListener billingListener = new BaseBillingListener(this);

    AdStateCallback adStateCallback = new BaseInventoryListener(this);

    /**
     * Builds the billing helper with a key returned by AudioUtils.decodeXor and starts its setup.
     * If anything throws, the helper becomes null so onActivityResult and onDestroy skip it, and
     * the ad state is updated at once.
     */
    private void initBilling() {
        try {
            String publicKey = AudioUtils.decodeXor(AudioUtils.getDefaultName(), AudioUtils.text);
            billingHelper = new BillingHelper(this, publicKey);
            billingHelper.startSetup(new BillingStartListener(this));
        } catch (Exception e) {
            billingHelper = null;
            updateAdState();
        }
    }

    /**
     * Ads not removed and a handler present shows ads; ads removed hides them; ads not removed
     * with no handler does nothing.
     */
    private void updateAdState() {
        if (!adsRemoved && adFallback != null) {
            // show ads
            adFallback.showAds();
        } else if (adsRemoved) {
            showAdFallback();
        }
    }

    /**
     * Hides the ads through the fallback handler, if one is set.
     */
    private void showAdFallback() {
        if (adFallback != null) adFallback.hideAds();
    }

    protected void enableHomeButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setAdFallback(AdFallbackHandler handler) {
        adFallback = handler;
    }

    void showMessage(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    /**
     * Checks whether the purchase is the premium upgrade.
     */
    boolean isPremiumSku(PurchaseInfo pi) {
        // pi and its SKU must be non-null; trimming lets surrounding whitespace still match.
        return (pi.getSku().trim()).equals("mp3conv_premium_upgrade");
    }

    protected void loadBannerAd() {
        // findViewById gives null when the current layout has no banner view, and loading is then
        // skipped.
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new BannerAdListener(this));
        }
    }

    /**
     * Each call replaces the shared static interstitial with a new one and starts loading it;
     * showInterstitial displays it only after loading completes.
     */
    public void loadInterstitial() {
        if (adsRemoved) return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_full_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        if (!adsRemoved && !interstitialShown && interstitialAd != null &&
                interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Static, so once one instance shows an interstitial, no instance shows another while
            // the flag stays true.
            interstitialShown = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.e("BaseActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            // Without a helper, because setup failed or it was disposed, the result is not passed
            // to the superclass either.
            if (billingHelper == null) return;

            // Pass on the activity result to the helper for handling
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so pass it on to the superclass
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy, and the helper is disposed and nulled
        // afterwards so later calls find no helper.
        if (adView != null) adView.destroy();
        super.onDestroy();

        Log.e("BaseActivity", "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The handler must be set before initBilling, because a failed billing setup calls
        // updateAdState, which uses it.
        setAdFallback(new AdFallbackImpl(this));

        initBilling();
    }
}

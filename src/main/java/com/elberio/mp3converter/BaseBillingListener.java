package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.BillingListener;
import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.Inventory;
import com.elberio.mp3converter.billing.PurchaseInfo;

/**
 * Removes the ads when the user owns the premium upgrade, and shows them otherwise.
 */
class BaseBillingListener implements BillingListener {
    final BaseActivity activity;

    BaseBillingListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        if (activity.billingHelper == null) return;
        if (result.isSuccess()) {
            PurchaseInfo purchase = inventory.getPurchase("mp3conv_premium_upgrade");
            activity.premium = purchase != null && activity.isPremiumSku(purchase);
            activity.adsRemoved = activity.premium;
        }
        AdFallbackImpl ads = new AdFallbackImpl(activity);
        if (activity.adsRemoved) {
            ads.hideAds();
        } else {
            ads.showAds();
        }
    }
}

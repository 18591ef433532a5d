package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.AdStateCallback;
import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.PurchaseInfo;
import com.trungpt.mp3converter.R;

/**
 * Removes the ads after the premium upgrade is bought, and reports a purchase that did not go
 * through.
 */
class BaseInventoryListener implements AdStateCallback {
    final BaseActivity activity;

    BaseInventoryListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
        if (activity.billingHelper == null) return;
        if (result.isFailure() || purchase == null || !activity.isPremiumSku(purchase)) {
            activity.showMessage(activity.getString(R.string.msg_upgrade_failed));
            return;
        }
        activity.premium = true;
        activity.adsRemoved = true;
        new AdFallbackImpl(activity).hideAds();
    }
}

package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.SetupListener;

/**
 * Once billing is set up, asks which purchases the user owns; a failed setup keeps the ads.
 */
class BillingStartListener implements SetupListener {
    final BaseActivity activity;

    BillingStartListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (activity.billingHelper == null) return;
        if (result.isSuccess()) {
            activity.billingHelper.queryInventoryAsync(activity.billingListener);
        } else {
            new AdFallbackImpl(activity).showAds();
        }
    }
}

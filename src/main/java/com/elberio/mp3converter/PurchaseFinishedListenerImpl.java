/*
 * Takes the purchase result, marks the activity upgraded only for a successful upgrade purchase,
 * shows a message and redraws the upgrade UI.
 */
package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.AdStateCallback;
import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.PurchaseInfo;
import com.trungpt.mp3converter.R;

/**
 * Ends the upgrade purchase: a bought upgrade is recorded, anything else is reported.
 */
class PurchaseFinishedListenerImpl implements AdStateCallback {
	final SettingActivity activity;

	PurchaseFinishedListenerImpl(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase) {
		if (activity.billingHelper == null) return;
		// Any of the three fails the purchase: an error result, no purchase, or one the activity
		// does not accept as the upgrade.
		if (result.isFailure() || purchase == null || !activity.isUpgradePurchase(purchase)) {
			activity.showMessage(activity.getString(R.string.msg_upgrade_failed));
		} else {
			activity.upgraded = true;
			activity.showMessage(activity.getString(R.string.msg_upgraded));
		}
		// Runs on both branches, after the message.
		activity.refreshUpgradeUi();
	}
}

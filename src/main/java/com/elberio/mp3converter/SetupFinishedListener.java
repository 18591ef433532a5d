package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.SetupListener;

/**
 * Once billing is set up, asks whether the upgrade is owned; a failed setup shows the current
 * state.
 */
class SetupFinishedListener implements SetupListener {
	final SettingActivity activity;

	SetupFinishedListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
		if (activity.billingHelper == null) return;
		if (result.isSuccess()) {
			activity.billingHelper.queryInventoryAsync(activity.premiumStateListener);
		} else {
			activity.refreshUpgradeUi();
		}
	}
}

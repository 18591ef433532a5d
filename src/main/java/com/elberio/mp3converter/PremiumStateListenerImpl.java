/*
 * Takes the inventory answer, sets the activity's upgraded flag from the upgrade's purchase record
 * and the activity's own check, then redraws the upgrade UI.
 */
package com.elberio.mp3converter;

import com.elberio.mp3converter.billing.BillingListener;
import com.elberio.mp3converter.billing.BillingResult;
import com.elberio.mp3converter.billing.Inventory;
import com.elberio.mp3converter.billing.PurchaseInfo;

/**
 * Records whether the owned purchases include the upgrade.
 */
class PremiumStateListenerImpl implements BillingListener {
	final SettingActivity activity;

	PremiumStateListenerImpl(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		// Returns without touching the UI once the activity's billingHelper is null.
		if (activity.billingHelper == null) return;
		if (result.isSuccess()) {
			PurchaseInfo purchase = inventory.getPurchase("mp3conv_premium_upgrade");
			activity.upgraded = purchase != null && activity.isUpgradePurchase(purchase);
		}
		// Runs after failures too, when upgraded keeps its earlier value.
		activity.refreshUpgradeUi();
	}
}

/*
 * Stand-in for the in-app billing service (not rebuilt here). It answers unpaid: setup succeeds,
 * the inventory holds no purchase, a purchase flow ends without a purchase, and no activity
 * result is its own.
 */
package com.elberio.mp3converter.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {
	public BillingHelper(Context context, String publicKey) {}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(new BillingResult(BillingResult.OK));
	}

	public void queryInventoryAsync(BillingListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			AdStateCallback listener, String payload) {
		listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {}
}

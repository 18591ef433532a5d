/* Stand-in for the in-app billing service (not rebuilt here): told when a purchase flow ends. */
package com.elberio.mp3converter.billing;

public interface AdStateCallback {
	void onPurchaseFinished(BillingResult result, PurchaseInfo purchase);
}

/* Stand-in for the in-app billing service (not rebuilt here): told when the owned purchases are known. */
package com.elberio.mp3converter.billing;

public interface BillingListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}

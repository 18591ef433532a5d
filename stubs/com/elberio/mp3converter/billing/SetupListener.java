/* Stand-in for the in-app billing service (not rebuilt here): told when billing setup ends. */
package com.elberio.mp3converter.billing;

public interface SetupListener {
	void onSetupFinished(BillingResult result);
}

package com.elberio.mp3converter;

/**
 * Told whether the user owns the premium upgrade.
 */
interface UpgradeCallback {
	void onNotUpgraded();

	void onUpgraded();
}

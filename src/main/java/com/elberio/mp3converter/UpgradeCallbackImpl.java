package com.elberio.mp3converter;

/**
 * Offers the upgrade preference only while the upgrade is not owned.
 */
class UpgradeCallbackImpl implements UpgradeCallback {
	final SettingActivity activity;

	UpgradeCallbackImpl(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNotUpgraded() {
		activity.upgradePreference.setEnabled(true);
	}

	@Override
	public void onUpgraded() {
		activity.upgradePreference.setEnabled(false);
	}
}

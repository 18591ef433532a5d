/*
 * Settings screen built from a preference resource, with rows for upgrading, picking the output
 * folder, rating, sharing and more apps. One click handler routes every row by its key. onCreate
 * loads the stored target folder and sets up billing. onActivityResult gives each result to the
 * billing helper first and only then checks for a folder-picker result. The upgrade state reaches
 * the screen through refreshUpgradeUi and the upgrade callback.
 */
package com.elberio.mp3converter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.MenuItem;

import com.elberio.mp3converter.billing.AdStateCallback;
import com.elberio.mp3converter.billing.BillingHelper;
import com.elberio.mp3converter.billing.BillingListener;
import com.elberio.mp3converter.billing.PurchaseInfo;
import com.elberio.utils.AudioUtils;
import com.elberio.utils.DelegateActivity;
import com.trungpt.mp3converter.R;

import java.io.File;

public class SettingActivity extends DelegateActivity implements
		Preference.OnPreferenceClickListener {

	private UpgradeCallback upgradeCallback = null;

	private SharedPreferences prefs;
	private Preference pathPreference;
	Preference upgradePreference;
	private final int requestCodePath = 1;

	/**
	 * Tries the store app's details page for this package first; if no app can open that link, it
	 * opens the same page on the web.
	 */
	public static void openPlayStore(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			String link = "market://details?id=" + context.getPackageName();
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException anfe) {
			String link = "https://play.google.com/store/apps/details?id="
					+ context.getPackageName();
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
		}

	}

	protected boolean upgraded = false;
	BillingHelper billingHelper = null;

	/**
	 * Any failure while building or starting the helper leaves it null and refreshes the upgrade
	 * UI at once, so the screen shows the not-upgraded state.
	 */
	private void initBilling() {
		try {
			// Decode the key passed to the billing helper
			String adPub = AudioUtils.decodeXor(AudioUtils.getDefaultName(),
					AudioUtils.text);

			billingHelper = new BillingHelper(this, adPub);
			billingHelper.startSetup(new SetupFinishedListener(this));
		} catch (Exception e) {
			billingHelper = null;
			refreshUpgradeUi();
		}
	}

	/**
	 * Not upgraded calls onNotUpgraded only when a callback is set; upgraded goes through
	 * notifyPremiumUpgrade, which also does nothing without a callback.
	 */
	final void refreshUpgradeUi() {
		if (!upgraded && upgradeCallback != null)
			upgradeCallback.onNotUpgraded();

		if (upgraded)
			notifyPremiumUpgrade();
	}

	final void notifyPremiumUpgrade() {
		if (upgradeCallback != null) {
			upgradeCallback.onUpgraded();
		}
	}

	/**
	 * When billing setup failed the helper is null, so the call throws and the catch shows the
	 * error toast.
	 */
	protected void launchUpgradePurchase() {
		try {
			Log.e("SettingsActivity",
					"Upgrade button clicked; launching purchase flow for upgrade.");
			billingHelper.launchPurchaseFlow(this, "premium", 10001,
					purchaseFinishedListener, "mp3conv_premium_upgrade");

		} catch (Exception e) {
			AudioUtils.showToast(this,
					"Error : Unable to launch purchase flow");
		}

	}

	BillingListener premiumStateListener = new PremiumStateListenerImpl(this);

	AdStateCallback purchaseFinishedListener = new PurchaseFinishedListenerImpl(
			this);

	protected void setUpgradeCallback(UpgradeCallback upgradeCallback) {
		this.upgradeCallback = upgradeCallback;
	}

	void showMessage(String string) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setMessage(string).setPositiveButton(android.R.string.ok, null)
				.create().show();
	}

	/**
	 * The SKU is trimmed before comparing, so surrounding whitespace still counts as a match.
	 */
	boolean isUpgradePurchase(PurchaseInfo p) {
		return p.getSku().trim().equals("mp3conv_premium_upgrade");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Billing results go first: if the helper consumes the result the method returns.
		// Otherwise the result goes on to the base class and then to the folder check.
		try {
			Log.e("SettingsActivity", "onActivityResult(" + requestCode + ","
					+ resultCode + "," + data);

			// Handle buy result
			if (billingHelper != null
					&& billingHelper.handleActivityResult(requestCode,
							resultCode, data)) {
				return;
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}

			// Pick path result
			if (requestCode == requestCodePath) {
				if (resultCode == RESULT_OK && data != null) {
					String selectedPath = data.getStringExtra("Path");
					pathPreference.setSummary(selectedPath);

					// Get selected folder relative to external memory folder
					String relative = selectedPath.replace(
							AudioUtils.externalStorageDir, "");
					// For example, with externalStorageDir "/storage/emulated/0" and a pick of
					// "/storage/emulated/0/Music/Out", the replace gives "/Music/Out" and the
					// strip gives "Music/Out".
					if (relative.startsWith(File.separator))
						relative = relative.substring(1);

					// Only the relative part is stored; onCreate puts the storage root back in
					// front when it builds the summary.
					prefs.edit().putString("target_path", relative).commit();

					AudioUtils.showToast(this,
							getResources().getString(R.string.msg_update_targetdir));
				}
			}
			 
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBarCompat().setTitle(R.string.title_settings);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);

		addPreferencesFromResource(R.xml.pref);

		upgradePreference = findPreference("upgradePro");
		upgradePreference.setOnPreferenceClickListener(this);

		pathPreference = findPreference("path");
		pathPreference.setOnPreferenceClickListener(this);

		findPreference("rate").setOnPreferenceClickListener(this);
		findPreference("share").setOnPreferenceClickListener(this);
		findPreference("moreapps").setOnPreferenceClickListener(this);

		// Get saved settings
		prefs = AudioUtils.getPreferences(this);
		// With nothing saved, the summary shows the "MP3 Converter" folder under the external
		// storage root.
		String targetPath = prefs.getString("target_path", "MP3 Converter");

		pathPreference.setSummary(AudioUtils.externalStorageDir + File.separator
				+ targetPath);

		// The callback is set before billing starts because initBilling's failure path calls
		// refreshUpgradeUi, which would notify nothing without it.
		setUpgradeCallback(new UpgradeCallbackImpl(this));

		initBilling();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.e("SettingsActivity", "Destroying helper.");
		// The helper is disposed and then cleared, so a later onActivityResult skips the billing
		// step.
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Keys are checked in order. Any key not named here, including "rate", falls to the last
		// branch, and every click reports itself as handled.
		if (preference.getKey().equals("upgradePro")) {

			launchUpgradePurchase();

		} else if (preference.getKey().equals("path")) {
			// Add folder chooser screen
			startActivityForResult(new Intent(this, FolderChooser.class),
					requestCodePath);

		} else if (preference.getKey().equals("share")) {
			try {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				// The new-task flag is set before the chooser wraps the intent. The chooser only
				// lists apps that accept plain text.
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				share.setType("text/plain");
				
				String strAppLink = getResources().getString(R.string.msg_share_app)+ " https://play.google.com/store/apps/details?id="
						+ getPackageName();
				share.putExtra(Intent.EXTRA_TEXT, strAppLink);

				startActivity(Intent.createChooser(share, getResources()
						.getString(R.string.title_share_with)));

			} catch (ActivityNotFoundException e) { 
				AudioUtils.showToast(this,
						getString(R.string.msg_no_share_app));
			}
		} else if (preference.getKey().equals("moreapps")) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			// The publisher name from resources fills a store search, first in the store app and
			// then on the web if no app handles it.
			final String pubName = getString(R.string.publisher_name);
			try {
				String link = "market://search?q=pub:" + pubName;
				intent.setData(Uri.parse(link));
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe) {
				String link = "http://play.google.com/store/search?q=pub:"
						+ pubName;
				intent.setData(Uri.parse(link));
				startActivity(intent);
			}

		} else { // Rate us

			openPlayStore(this);
		}

		return true;
	}
}

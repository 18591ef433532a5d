/* Stand-in for the mobile ads service (not rebuilt here): the events a banner reports. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdFailedToLoad(int errorCode) {}
}

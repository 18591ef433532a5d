/* Stand-in for the in-app billing service (not rebuilt here): one purchase of a product. */
package com.elberio.mp3converter.billing;

public class PurchaseInfo {
	private final String sku;

	public PurchaseInfo(String sku) {
		this.sku = sku;
	}

	public String getSku() { return sku; }
}

/* Stand-in for the in-app billing service (not rebuilt here): the purchases a user owns. */
package com.elberio.mp3converter.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();

	public PurchaseInfo getPurchase(String sku) { return purchases.get(sku); }
}

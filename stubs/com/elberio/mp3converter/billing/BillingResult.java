/* Stand-in for the in-app billing service (not rebuilt here): the outcome of a billing call. */
package com.elberio.mp3converter.billing;

public class BillingResult {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	private final int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() { return response == OK; }
	public boolean isFailure() { return !isSuccess(); }
}

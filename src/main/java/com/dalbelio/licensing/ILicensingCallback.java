/*
 * Receives the licence result: true when the app is licensed.
 */
package com.dalbelio.licensing;

public interface ILicensingCallback {
	public void callback(boolean isLicensed);
}

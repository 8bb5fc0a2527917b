/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation;

public class MaxError {
	public static final int NO_FILL = 204;
	public static final int AD_NOT_READY = -24;

	private final int mCode;
	private final String mMessage;

	public MaxError(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}

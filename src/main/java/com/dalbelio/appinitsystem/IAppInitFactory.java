/*
 * Builds an app-init implementation from init data and returns it later.
 */
package com.dalbelio.appinitsystem;

import java.util.HashMap;

public interface IAppInitFactory {
	public IAppInit getImpl();

	public IAppInit createImpl(HashMap<String, Object> initInfo);
}

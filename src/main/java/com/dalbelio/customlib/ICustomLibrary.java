/*
 * A library built from init data, with connect, license check and start hooks.
 */
package com.dalbelio.customlib;

import java.util.HashMap;

public interface ICustomLibrary {
	public void createImpl(HashMap<String, Object> initInfo);

	public void connect();

	public void checkLicense(HashMap<String, Object> initInfo);

	public void onStart();
}

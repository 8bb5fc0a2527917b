/*
 * Builds an in-app store implementation from a map of startup values, such as the activity and key
 * that InAppFactory reads.
 */
package com.dalbelio.inappsystem;

import java.util.HashMap;

public interface IInAppFactory {
	public IInApp createImpl(HashMap<String, Object> initInfo);
}

/*
 * Callback that answers a yes-or-no question with a boolean result.
 */
package com.dalbelio.inappsystem;

public interface InAppCallbackBool {
	public boolean callback();
}

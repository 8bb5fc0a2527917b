/*
 * Java-side receiver of one event, given its key and value.
 */
package com.dalbelio.cppevent;

public interface ICppEventListener {
	public void processEvent(String eventKey, Object eventValue);
}

package com.dalbelio.cppevent;

/**
 * The engine's side of the event bus: told which events Java listens to, and handed the events
 * Java sends.
 */
public interface ICppEventProxy {
	/**
	 * Called once per name: when its first Java listener attaches, or when the proxy is set.
	 */
	public void attachListener(String eventName);

	public void detachListener(String eventName);

	public void proxyEvent(String eventKey, Object eventValue);
}

package com.dalbelio.cppevent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus between the engine and Java. Java listeners are kept per event name; the proxy (the
 * engine's side) is told when a name gains its first listener or loses its last one, and receives
 * every event that does not come from it.
 */
public class CppEventManager {
	private static final Map<String, List<ICppEventListener>> mListeners = new HashMap<String, List<ICppEventListener>>();
	private static ICppEventProxy mProxy = null;

	public static synchronized void setProxy(ICppEventProxy proxy) {
		// A new proxy is told every name that already has listeners, so listeners attached before
		// it still get engine events.
		mProxy = proxy;
		if (proxy != null) {
			for (String eventName : mListeners.keySet()) {
				proxy.attachListener(eventName);
			}
		}
	}

	public static synchronized void attachListener(String eventName, ICppEventListener listener) {
		List<ICppEventListener> listeners = mListeners.get(eventName);
		// Only a name's first listener is reported to the proxy.
		if (listeners == null) {
			listeners = new ArrayList<ICppEventListener>();
			mListeners.put(eventName, listeners);
			if (mProxy != null) {
				mProxy.attachListener(eventName);
			}
		}
		// Adding a listener twice makes it receive each event twice. Each detach removes one
		// entry.
		listeners.add(listener);
	}

	public static synchronized void detachListener(String eventName, ICppEventListener listener) {
		List<ICppEventListener> listeners = mListeners.get(eventName);
		// The name is dropped, and the proxy told, only once the last listener is gone.
		if (listeners != null && listeners.remove(listener) && listeners.isEmpty()) {
			mListeners.remove(eventName);
			if (mProxy != null) {
				mProxy.detachListener(eventName);
			}
		}
	}

	/**
	 * Hands the event to the listeners of its name, and to the proxy unless the proxy sent it.
	 */
	public static void processEvent(String eventKey, Object eventValue, ICppEventProxy sender) {
		List<ICppEventListener> listeners;
		ICppEventProxy proxy;
		// The listeners are copied under the lock and called outside it. A listener can then
		// attach or detach while events are being handed out.
		synchronized (CppEventManager.class) {
			List<ICppEventListener> attached = mListeners.get(eventKey);
			listeners = attached != null ? new ArrayList<ICppEventListener>(attached) : new ArrayList<ICppEventListener>();
			proxy = mProxy;
		}
		for (ICppEventListener listener : listeners) {
			listener.processEvent(eventKey, eventValue);
		}
		// Skipping the sender keeps an event that came from the engine from going back to it.
		if (proxy != null && proxy != sender) {
			proxy.proxyEvent(eventKey, eventValue);
		}
	}
}

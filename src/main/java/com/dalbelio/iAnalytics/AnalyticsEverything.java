/*
 * Base for analytics providers. It adapts the older AnalyticsEverething interface onto abstract
 * event and lifecycle methods that each provider implements. The Activity-based init and lifecycle
 * overloads convert their arguments and forward them to the Map-based and no-argument forms.
 * isInitialized only reports true once a subclass sets m_initialized.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of an analytics provider. init keeps the manager and the context ("context" in params);
 * the provider sets m_initialized once it is ready.
 */
public abstract class AnalyticsEverything implements AnalyticsEverething {
	protected IAnalyticsListener m_analyticsManager = null;
	protected Context m_context = null;
	protected boolean m_initialized = false;

	/**
	 * Stores the listener and the context and nothing else. params must hold a Context under
	 * "context", and m_initialized is left as it was.
	 */
	public void init(IAnalyticsListener analyticsListener, Map<String, Object> params) {
		m_analyticsManager = analyticsListener;
		m_context = (Context) params.get("context");
	}

	public boolean isInitialized() {
		return m_initialized;
	}

	@Override
	public void init(Activity act, HashMap<String, String> param) {
		// The string map is copied into a new object map so "context" can be added without
		// changing the caller's map.
		HashMap<String, Object> params = new HashMap<String, Object>(param);
		params.put("context", act);
		// This overload has no listener of its own, so it passes the current m_analyticsManager
		// back in. The listener is unchanged, and stays null if the Map-based init never ran.
		init(m_analyticsManager, params);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean Event(Events event, Object data) {
		// data must be a Map or the cast throws, and its entries are taken to be strings. The
		// method reports true whatever the provider does with the event.
		EventInApp(event, (Map<String, String>) data);
		return true;
	}

	@Override
	public void onResume(Activity act) {
		// The activity is dropped, and the provider's no-argument onResume runs instead.
		onResume();
	}

	@Override
	public void onPause(Activity act) {
		onPause();
	}

	public abstract void tutorialProgress(String step);

	public abstract void EventVideoCount(String amount);

	public abstract void EventAdRevenue(Map<String, Object> map);

	public abstract void EventInApp(Events event, Map<String, String> params);

	public abstract void EventAdRevenueMaxAd(Object ad);

	public abstract void FlushBuffer();

	public abstract void Event(String name);

	public abstract void Event(String name, Map<String, Object> params);

	public abstract void setDefaultConfig(String config);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	public abstract void onStart();

	public abstract void onStop();
}

/*
 * A provider whose class is missing or whose init throws is skipped, so any subset of providers,
 * even none, works. Each call goes to the providers that loaded, in table order. User properties
 * are read and written through GameService's instance, so it must exist before those calls.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelio.iAnalytics.AnalyticsEverething;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analytics hub: creates the providers this build holds, by name like the other modules, and
 * hands every event to them. User properties are kept apart from the game's settings.
 */
public class JAnalyticsManager implements IAnalyticsListener {
	/**
	 * LinkedHashMap keeps insertion order, which sets the order in which providers are created and
	 * called.
	 */
	private static final Map<String, String> PROVIDERS = new LinkedHashMap<String, String>();
	static {
		PROVIDERS.put("facebook", "com.dalbelio.analytics.facebook.FacebookAnalyticsImpl");
	}

	/**
	 * The campaign of the install, as the deferred link's referrer gives it.
	 */
	private static final String AD_CAMPAIGN = "jb_utm_campaign";

	public static final String USER_PREFS = "AnalyticsUserPrefs";

	private final Map<String, AnalyticsEverything> mProviders = new LinkedHashMap<String, AnalyticsEverything>();

	public void init(GameService service, GameActivity activity) {
		for (Map.Entry<String, String> provider : PROVIDERS.entrySet()) {
			try {
				// newInstance needs a public no-argument constructor; any failure from class
				// lookup to init is caught below and leaves the provider out.
				AnalyticsEverything impl = (AnalyticsEverything) Class.forName(provider.getValue()).newInstance();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("context", activity);
				impl.init(this, params);
				// Added only after init returns, so a provider that throws during init is never
				// called.
				mProviders.put(provider.getKey(), impl);
			} catch (Exception exception) {
			}
		}
	}

	public String getAnalyticsProvidersNames() {
		// Space separated, in table order; empty when no provider loaded.
		return String.join(" ", mProviders.keySet());
	}

	public boolean isAnalyticsProvidersReady(String providerName) {
		AnalyticsEverything provider = mProviders.get(providerName);
		// An unknown name gives false, as does a loaded provider that reports itself not yet
		// initialised.
		return provider != null && provider.isInitialized();
	}

	// IAnalyticsListener
	@Override
	public boolean getResourceBoolean(String key, boolean defaultValue) {
		return Game.getGameResource().getBoolean(key, defaultValue);
	}

	private static SharedPreferences userPrefs() {
		// Opened on each call through GameService's instance; the platform caches the opened file,
		// so repeated calls are cheap.
		return GameService.getInstance().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public void setUserPrefs(Map<String, String> prefs) {
		SharedPreferences.Editor editor = userPrefs().edit();
		for (Map.Entry<String, String> pref : prefs.entrySet()) {
			editor.putString(pref.getKey(), pref.getValue());
		}
		// One commit writes all pairs together, synchronously.
		editor.commit();
	}

	public void setUserPrefs(String name, int value) {
		// Integers are stored as text, so every value written through these methods reads back as
		// a string.
		userPrefs().edit().putString(name, String.valueOf(value)).commit();
	}

	/**
	 * Adds the value to the comma separated list kept under the name.
	 */
	public void onConcatUserPrefs(String name, String value) {
		String prefs = userPrefs().getString(name, "");
		// With "a" stored, adding "b" gives "a,b"; an empty or absent entry takes the value alone.
		userPrefs().edit().putString(name, prefs.isEmpty() ? value : prefs + "," + value).commit();
	}

	public String getAdCampaign() {
		// Empty when no campaign was stored.
		return userPrefs().getString(AD_CAMPAIGN, "");
	}

	// events
	public void event(String eventName) {
		analyticsEvent(eventName, "", null);
	}

	/**
	 * An empty provider name sends the event to every provider.
	 */
	public void analyticsEvent(String eventName, String providerName, Map<String, Object> params) {
		for (Map.Entry<String, AnalyticsEverything> provider : mProviders.entrySet()) {
			// A provider name must match exactly; an unknown name reaches no provider.
			if (providerName.isEmpty() || providerName.equals(provider.getKey())) {
				// A null map picks the parameterless Event overload.
				if (params == null) {
					provider.getValue().Event(eventName);
				} else {
					provider.getValue().Event(eventName, params);
				}
			}
		}
	}

	public void eventAdRevenue(String eventName, Map<String, Object> params) {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.EventAdRevenue(params);
		}
	}

	public void AdRevenueEventForTenjin(Map<String, Object> revenue) {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.EventAdRevenueMaxAd(revenue);
		}
	}

	public void eventInAppPurchased(HashMap<String, String> purchase) {
		for (AnalyticsEverything provider : mProviders.values()) {
			// Every purchase goes out under the shared buy-in-app event name.
			provider.Event(AnalyticsEverething.Events.EVENT_BUY_INAPP, purchase);
		}
	}

	public void analyticsVideoCountEvent(String eventName, String videoName) {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.EventVideoCount(videoName);
		}
	}

	public void tutorialProgress(String stepName, String status) {
		for (AnalyticsEverything provider : mProviders.values()) {
			// Step and status are joined with an underscore: step "intro" with status "done" sends
			// "intro_done".
			provider.tutorialProgress(stepName + "_" + status);
		}
	}

	public void setDefaultConfig(String defaultConfig) {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.setDefaultConfig(defaultConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	// lifecycle
	public void onResume() {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.onResume();
		}
	}

	public void onPause() {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.onPause();
		}
	}

	public void onStop() {
		for (AnalyticsEverything provider : mProviders.values()) {
			// Buffered events are flushed before each provider stops.
			provider.FlushBuffer();
			provider.onStop();
		}
	}

	public void onDestroy() {
		for (AnalyticsEverything provider : mProviders.values()) {
			provider.onDestroy();
		}
	}
}

/*
 * Robolectric tests of analytics through GameService with the Facebook provider. The SDK's
 * requests go to a local Graph recorder started before each test, and the tests poll it until the
 * expected event text arrives. They also check the install referrer and profile attributes kept in
 * user preferences.
 */
package com.dalbelio.doodleeverything;

import com.dalbelio.host.GraphStandIn;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends GameTestBase {
	private GraphStandIn graph;

	@Before
	public void graph() throws Exception {
		// A fresh recorder for each test keeps one test's events out of the next.
		graph = GraphStandIn.start();
	}

	/**
	 * Flushes Facebook's event queue and returns the app events the Graph received, once one of
	 * them holds the text.
	 */
	private String sentEvents(String expected) throws InterruptedException {
		AppEventsLogger.newLogger(activity).flush();
		StringBuilder events = new StringBuilder();
		// At most 200 rounds of 50 ms, about ten seconds, before the last text is returned for the
		// assertion to report.
		for (int i = 0; i < 200 && events.indexOf(expected) < 0; i++) {
			idle();
			Thread.sleep(50);
			// The text is rebuilt from every recorded request on each round, so it is cleared
			// first to avoid duplicates.
			events.setLength(0);
			for (Map<String, String> sent : graph.appEvents()) {
				events.append(sent.get("custom_events"));
			}
		}
		return events.toString();
	}

	@Test
	public void theFacebookProviderIsReadyAndLogsAdRevenueAsAPurchase() throws Exception {
		service.initAnalytics();
		assertEquals("facebook", service.getAnalyticsProvidersNames());
		assertTrue(service.isAnalyticsProvidersReady("facebook"));
		// A rewarded ad's revenue is logged as AdImpression with ad_type reward_video and a value
		// of 0.25.
		service.analyticsEvent("ad_impression", "ad_revenue", "{\"AdType\":\"REWARDED\",\"Revenue\":0.25}");
		String events = sentEvents("\"_eventName\":\"AdImpression\"");
		assertTrue(events, events.contains("\"_eventName\":\"AdImpression\""));
		assertTrue(events, events.contains("\"ad_type\":\"reward_video\""));
		assertTrue(events, events.contains("\"_valueToSum\":0.25"));
	}

	@Test
	public void anInAppPurchaseIsLoggedInItsCurrency() throws Exception {
		service.initAnalytics();
		String data = "{\"orderId\":\"GPA.7\",\"productId\":\"mana_pack\",\"purchaseToken\":\"t\"}";
		// priceAmountMicros 1990000 is 1.99 units of EUR, the same price passed to eventBuyInApp.
		String receipt = new org.json.JSONObject().put("Data", data).put("Sig", "s").put("currency", "EUR")
				.put("priceAmountMicros", 1990000L).toString();
		service.eventBuyInApp("mana_pack", data, 1.99f, receipt);
		String events = sentEvents("\"fb_currency\":\"EUR\"");
		assertTrue(events, events.contains("\"fb_currency\":\"EUR\""));
		assertTrue(events, events.contains("\"_valueToSum\":1.99"));
	}

	@Test
	public void profileAttributesAndTheInstallReferrerAreKept() throws Exception {
		// The deferred link carries utm_campaign=spring and utm_source=fb. The campaign is read
		// back through getAdCampaign, and the source is kept under jb_utm_source.
		graph.setDeferredAppLink("https://example.com/install?utm_campaign=spring&utm_source=fb");
		service.initAnalytics();
		// The referrer arrives asynchronously, so the test polls until a campaign appears.
		for (int i = 0; i < 200 && service.getAdCampaign().isEmpty(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals("spring", service.getAdCampaign());
		android.content.SharedPreferences userPrefs = activity.getSharedPreferences(JAnalyticsManager.USER_PREFS, 0);
		assertEquals("fb", userPrefs.getString("jb_utm_source", null));
		// An integer attribute is stored as the string "5".
		service.updateProfileAttribute("level", 5);
		assertEquals("5", userPrefs.getString("level", null));
	}
}

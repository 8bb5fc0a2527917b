/*
 * Robolectric tests that run ad flows through GameService with the applovin_max platform and check
 * what the engine is sent. engine(name) returns the arguments of the named engine call, and idle
 * lets posted work run before each check.
 */
package com.dalbelio.ads;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.dalbelio.doodleeverything.GameTestBase;
import com.dalbelio.doodleeverything.R;
import com.dalbelio.doodleeverything.TestAdsActivity;
import com.dalbelio.host.Engine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameTestBase {
	/**
	 * Every test except one starts the ad platform here, then idles so its loads finish before
	 * formats are queried.
	 */
	private void initAd() {
		service.initAd("applovin_max", "", 3);
		idle();
	}

	@Test
	public void aRewardAdPlaysAndTheEngineGetsTheBonusAndTheRevenue() throws Exception {
		// No reward is available before initialisation.
		assertFalse(service.hasReward());
		initAd();
		assertTrue(service.haveAd());
		assertEquals("applovin_max", service.getAdPlatform());
		assertTrue(service.hasReward());

		service.showReward("bonus", "shop");
		idle();
		// Showing a reward mutes music, passes the engine the reward name given as the first
		// showReward argument, and restores the music setting.
		assertNotNull(engine("turnMusicOffCallback"));
		assertArrayEquals(new Object[]{"bonus"}, engine("endShowRewardAdCallback"));
		assertNotNull(engine("updateMusicSettingCallback"));
		// The revenue arrives as a JSON string in the first argument. Its Placement is the second
		// showReward argument.
		JSONObject revenue = new JSONObject((String) engine("sendAdRevenueEventToCPP")[0]);
		assertEquals("REWARDED", revenue.getString("AdType"));
		assertEquals("shop", revenue.getString("Placement"));
		assertEquals("ad_shown", engine("sendAdEventToCPP")[0]);
		// Showing a reward starts a new load, so another reward is available straight after.
		assertTrue("loads the next one", service.hasReward());
	}

	@Test
	public void anInterstitialEndsInItsCallback() {
		initAd();
		assertTrue(service.hasInterstitial());
		service.showInterstitial("level_end");
		idle();
		// The interstitial callback carries an empty string.
		assertArrayEquals(new Object[]{""}, engine("endShowInterstitialAdCallback"));
		// A successful show leaves a non-negative load time and an empty last error for the INTER
		// format.
		assertTrue(service.getLoadTime("INTER") >= 0);
		assertEquals("", service.getLastError("INTER"));
	}

	@Test
	public void theBannerShowsInItsPlaceAndTheEngineHearsIt() {
		initAd();
		assertTrue(service.hasBanner());
		service.setVisibleBanner(true, "menu");
		idle();
		assertArrayEquals(new Object[]{true}, engine("onBannerDisplayedCallback"));
		// The banner view is the placeholder's first child. The placeholder and its background
		// view both become visible.
		ViewGroup place = activity.findViewById(R.id.banner_placeholder);
		assertEquals(View.VISIBLE, place.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerBkg).getVisibility());
		assertTrue(service.isBannerVisible());
		assertEquals("BANNER", service.getBannerFormat());
		assertTrue(service.getBannerSize()[0] > 0);
		// Hiding the banner sends false to the same callback.
		service.setVisibleBanner(false, "menu");
		idle();
		assertArrayEquals(new Object[]{false}, engine("onBannerDisplayedCallback"));

		service.setVisibleMrec(true, "pause");
		idle();
		assertArrayEquals(new Object[]{true}, engine("onMrecDisplayedCallback"));
		// deleteMrec leaves no MREC available.
		service.deleteMrec();
		assertFalse(service.hasMrec());
	}

	@Test
	public void anUnconfiguredFormatStaysEmpty() {
		initAd();
		// App open is not enabled for this platform, so showing it is a no-op: the engine is never
		// asked to mute music.
		assertFalse(service.isAppOpenEnable());
		assertFalse(service.hasAppOpen());
		service.showAppOpen("start");
		idle();
		assertTrue(Engine.calls("turnMusicOffCallback").isEmpty());
	}

	@Test
	public void consentReachesTheProvider() {
		// Consent is set before init and then toggled. The provider's privacy setting follows each
		// later call.
		service.adsConsent(true);
		initAd();
		service.adsConsent(false);
		assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
		service.adsConsent(true);
		assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
	}

	@Test
	public void theDebugScreenShowsEachFormat() {
		initAd();
		service.showDebugAd();
		Intent debug = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestAdsActivity.class.getName(), debug.getComponent().getClassName());
		TestAdsActivity screen = Robolectric.buildActivity(TestAdsActivity.class, debug).setup().get();
		// The content root's only child is the button column, so child 0 is the reward button and
		// child 3 the banner toggle.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(0).performClick();
		idle();
		// The debug screen's reward name "test" reaches the engine.
		assertArrayEquals(new Object[]{"test"}, engine("endShowRewardAdCallback"));
		buttons.getChildAt(3).performClick();
		idle();
		assertArrayEquals(new Object[]{true}, engine("onBannerDisplayedCallback"));
	}
}

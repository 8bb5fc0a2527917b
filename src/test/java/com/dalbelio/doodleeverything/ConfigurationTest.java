/*
 * Robolectric tests of GameService's read-only configuration and device queries, run against the
 * test build's resources and the Robolectric device.
 */
package com.dalbelio.doodleeverything;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigurationTest extends GameTestBase {
	@Test
	public void resourceValuesAreReadByName() {
		assertEquals("dg", service.getShortGameID());
		assertEquals("GOOGLE", service.getStore());
		assertEquals("PHONE", service.getPlatform());
		assertEquals("Game", service.getAppName());
		// A missing string key yields the given fallback.
		assertEquals("fallback", service.getResourceString("no_such_key", "fallback"));
		assertTrue(service.getResourceBoolean("support_local_notification"));
		// A missing boolean is false unless a default is passed.
		assertFalse(service.getResourceBoolean("no_such_key"));
		assertTrue(service.getResourceBoolean("no_such_key", true));
		assertTrue(service.isDiscordSupport());
		assertFalse(service.isTablet());
	}

	@Test
	public void theVersionTypeSetIsKept() {
		assertEquals("free", service.getVersionType());
		// setVersionType changes only the current type; the original stays "free".
		service.setVersionType("full");
		assertEquals("full", service.getVersionType());
		assertEquals("free", service.getOriginalVersionType());
	}

	@Test
	public void marketLinksFallBackToTheStoresPage() {
		// No market link is configured, so both the market link and the review URL become the Play
		// page for this package.
		String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
		assertEquals(storePage, service.getFullMarketLink());
		assertEquals(storePage, service.getReviewUrl());
		assertEquals("1.0.21.10341021", service.getVersion());
	}

	@Test
	public void deviceAnswers() {
		assertEquals(2, service.getRealDisplaySize().length);
		assertTrue(service.getRealDisplaySize()[0] > 0);
		assertEquals(4, service.getSafeArea().length);
		// The country code is already upper case.
		assertEquals(service.getCountry().toUpperCase(), service.getCountry());
		// The list starts with the default locale's language in upper case.
		assertTrue(service.getSystemLocalizationList().startsWith(java.util.Locale.getDefault().getLanguage().toUpperCase()));
		assertTrue(service.isAppInstalled(activity.getPackageName()));
		assertFalse(service.isAppInstalled("com.example.absent"));
		// Case conversion handles accented letters, so "été" becomes "ÉTÉ".
		assertEquals("ÉTÉ", service.toUpperUTF8("été"));
		assertEquals("été", service.toLowerUTF8("ÉTÉ"));
		// Only checks that a haptic call does not throw.
		service.hapticPlay(1);
	}
}

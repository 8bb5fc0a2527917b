/*
 * Checks that a value saved through GameService outlives the activity and a newly built one, and
 * that saving null removes the key so reading it returns null.
 */
package com.dalbelio.doodleeverything;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SettingsTest extends GameTestBase {
	@Test
	public void preferencesOutliveTheGameServiceAndNullRemovesThem() {
		service.setSharedPreferences("level", "12");
		controller.pause().stop().destroy();
		Robolectric.buildActivity(GameActivity.class).setup();
		GameService next = GameService.getInstance();
		assertEquals("12", next.getSharedPreferences("level"));
		next.setSharedPreferences("level", null);
		assertNull(next.getSharedPreferences("level"));
	}
}

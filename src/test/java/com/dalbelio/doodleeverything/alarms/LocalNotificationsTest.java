/*
 * Tests local notifications. setupLocalNotification stores a row in the alarms database and
 * schedules a system alarm. Delivering that alarm's saved intent to the app's own AlarmManager
 * receiver posts a notification and moves the row from the scheduled state to the shown state.
 * Clearing empties the table, cancels alarms and removes notifications, and a boot broadcast
 * re-schedules rows that are still scheduled.
 */
package com.dalbelio.doodleeverything.alarms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalbelio.doodleeverything.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalNotificationsTest extends GameTestBase {
	/**
	 * Opens its own data source for each read and closes it before returning the rows of the given
	 * state.
	 */
	private List<AlarmRow> rows(int state) {
		AlarmsDataSource dataSource = new AlarmsDataSource(activity, true);
		List<AlarmRow> rows = dataSource.getAllRows(state);
		dataSource.close();
		return rows;
	}

	private ShadowAlarmManager alarms() {
		// The platform AlarmManager is written in full because this package's AlarmManager is the
		// receiver.
		return shadowOf((android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aScheduledAlarmFiresAsANotificationAndIsMarkedShown() {
		service.setupLocalNotification("Come back!", 5000L);
		AlarmRow row = rows(AlarmRow.STATE_ALARM_SCHEDULED).get(0);
		assertEquals("Come back!", row.text);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The value passed becomes the trigger time itself.
		assertEquals(5000L, alarm.getTriggerAtMs());

		// The intent saved in the alarm's pending intent is handed to the receiver by hand, as the
		// system would on firing.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new AlarmManager().onReceive(activity, fired);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted with id 1 and the title "Game".
		android.app.Notification shown = shadowOf(notifications).getNotification(1);
		assertNotNull(shown);
		assertEquals("Game", shadowOf(shown).getContentTitle());
		assertEquals("Come back!", shadowOf(shown).getContentText());
		// The same row is now stored as shown, and none remain scheduled.
		assertEquals(row.id, rows(AlarmRow.STATE_NOTIFICATION_SHOWN).get(0).id);
		assertTrue(rows(AlarmRow.STATE_ALARM_SCHEDULED).isEmpty());

		service.clearLocalNotifications();
		assertTrue(rows(-1).isEmpty());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void clearingCancelsScheduledAlarms() {
		service.setupLocalNotification("a", 1000L);
		service.setupLocalNotification("b", 2000L);
		assertEquals(2, rows(AlarmRow.STATE_ALARM_SCHEDULED).size());
		service.clearLocalNotifications();
		assertTrue(rows(-1).isEmpty());
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void bootReschedulesWhatIsStillScheduled() {
		service.setupLocalNotification("later", 9000L);
		// Emptying the shadow's alarm list mimics a reboot losing alarms. The boot broadcast then
		// schedules the stored row again at its original time.
		alarms().getScheduledAlarms().clear();
		new AlarmManager().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(9000L, alarms().getNextScheduledAlarm().getTriggerAtMs());
	}

	@Test
	public void anIntentWithoutTextShowsNothing() {
		// A broadcast carrying no notification text posts nothing.
		new AlarmManager().onReceive(activity, new Intent("other"));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
	}
}

/*
 * Plain record for one local notification, with public fields that match the columns of the alarms
 * table one to one.
 */
package com.dalbelio.doodleeverything.alarms;

/**
 * One local notification: scheduled as a system alarm, then shown.
 */
public class AlarmRow {
	/**
	 * The state moves from the scheduled alarm to the shown notification.
	 */
	public static final int STATE_ALARM_SCHEDULED = 0;
	public static final int STATE_NOTIFICATION_SHOWN = 1;

	public int id;
	public String title;
	public String text;
	public String ticker;
	public long triggerAtTimeMillis;
	public int state;

	/**
	 * A new row takes its id from the package's AlarmManager.getRandom and always starts in the
	 * scheduled state.
	 */
	public AlarmRow(String title, String text, String ticker, long triggerAtTimeMillis) {
		this(AlarmManager.getRandom(), title, text, ticker, triggerAtTimeMillis, STATE_ALARM_SCHEDULED);
	}

	public AlarmRow(int id, String title, String text, String ticker, long triggerAtTimeMillis, int state) {
		this.id = id;
		this.title = title;
		this.text = text;
		this.ticker = ticker;
		this.triggerAtTimeMillis = triggerAtTimeMillis;
		this.state = state;
	}
}

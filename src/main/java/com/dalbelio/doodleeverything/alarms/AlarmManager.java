package com.dalbelio.doodleeverything.alarms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;

/*
 * This class is intended to represent Alarm Manager for app alarms.
 * Alarm can be scheduled by calling createAndScheduleAlarm and all logic (save in data base and schedule in android) would be performed in the method.
 * After device restart alarms persisted in DB will be scheduled again by calling method restoreAlarmsFromDB() in method onReceive().
 * When the alarm time comes, onReceive() shows a notification built from the intent data and marks the alarm row in the data base as shown.
 */

public class AlarmManager extends BroadcastReceiver {
    public static String TAG = "AlarmManager";
    private static String CHANNEL_ID = "dalbelio";
    private static String channel_name = "dalbelio_chanel";
    private static String channel_description = "dalbelio_description";

    private static String ALARM_ID = "alarmId";
    private static String ALARM_TEXT = "alarmText";
    private static String ALARM_TITLE = "alarmTitle";
    private static String ALARM_TICKER = "alarmTicker";

    private static void Log(String str) {
        Utils.Log(TAG, str);
    }

    private AlarmsDataSource _datasource = null;

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = AlarmManager.channel_name;
            String description = AlarmManager.channel_description;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds an id from the clock plus up to 999 random. The clock value times 1000, modulo
     * Integer.MAX_VALUE, fits in an int, but adding the random part can overflow to a negative
     * value when the modulo result is near the maximum.
     */
    public static int getRandom() {
        long seed = System.currentTimeMillis()*1000;
        int n = (int) (seed % Integer.MAX_VALUE);
        return n + (int) (Math.random() * 1000);
    }

    /**
     * The alarm is handed to the system before its row is saved, so a boot restore only sees it
     * once writeRow has finished.
     */
    public static void createAndScheduleAlarm(Context context, String aTitle, String aText, String aTicker, long aTriggerAtTimeMillis) {
        AlarmRow alarmRow = new AlarmRow(aTitle, aText, aTicker, aTriggerAtTimeMillis);
        scheduleAlarm(context, alarmRow);
        AlarmsDataSource ds = new AlarmsDataSource(context, true);
        ds.writeRow(alarmRow);
        ds.close();
    }

    //data should be persist until the alarm is occurred and notification presented. after that it is marked as shown in function onAlarm
    private static PendingIntent createPendingIntent(Context context, AlarmRow alarmRowToSchedule) {
        Intent alarmIntent = new Intent(context, AlarmManager.class);
        // The id both travels in the extras and serves as the request code below. Reusing an id
        // matches the same PendingIntent, which is how cancelAlarm finds an earlier alarm.
        alarmIntent.putExtra(ALARM_ID, alarmRowToSchedule.id);
        alarmIntent.putExtra(ALARM_TEXT, alarmRowToSchedule.text);
        alarmIntent.putExtra(ALARM_TITLE, alarmRowToSchedule.title);
        alarmIntent.putExtra(ALARM_TICKER, alarmRowToSchedule.ticker);

        try {
            // Flags 0 means an existing PendingIntent with the same request code and intent is
            // returned unchanged, extras included. Any failure leaves null for the callers to
            // skip.
            return PendingIntent.getBroadcast(context, alarmRowToSchedule.id, alarmIntent, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static void scheduleAlarm(Context context, AlarmRow alarmRowToSchedule) {
        PendingIntent pIntent = createPendingIntent(context, alarmRowToSchedule);
        if (null == pIntent) return;
        android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at this wall-clock time. A pending alarm with an equal
        // PendingIntent is replaced, not added.
        manager.set(android.app.AlarmManager.RTC_WAKEUP, alarmRowToSchedule.triggerAtTimeMillis, pIntent);
    }

    public static void cancelAlarm(Context context, AlarmRow alarmRow) {
        // Cancelling needs only a PendingIntent equal to the one scheduled. Request code and
        // target class must match; extras are not part of that comparison.
        PendingIntent pIntent = createPendingIntent(context, alarmRow);
        if (null == pIntent) return;
        android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pIntent);
    }

    //Cancels the shown notification with the given id.
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    public static void clearAllAlarms(Context context) {
        AlarmsDataSource dataSource = new AlarmsDataSource(context, true);
        // System alarms are cancelled first, then their rows deleted. Deleting first would leave
        // no ids to build the cancel intents from.
        for (AlarmRow alarmRowToCancel: dataSource.getAllRows(AlarmRow.STATE_ALARM_SCHEDULED)) {
            cancelAlarm(context, alarmRowToCancel);
        }
        dataSource.deleteRows(AlarmRow.STATE_ALARM_SCHEDULED);
        dataSource.close();
    }

    public static void clearAllNotifications(Context context) {
        Log("clearAllNotifications");
        AlarmsDataSource dataSource = new AlarmsDataSource(context, true);
        for (AlarmRow alarmRow: dataSource.getAllRows(AlarmRow.STATE_NOTIFICATION_SHOWN)) {
            // Every notification is posted with the fixed id 1, so one cancel clears it. The loop
            // repeats that same cancel once per shown row, and with no rows nothing is cancelled.
            cancelNotification(context, 1);
        }
        dataSource.deleteRows(AlarmRow.STATE_NOTIFICATION_SHOWN);
        dataSource.close();
    }

    public void onReceive(Context context, Intent intent) {
        // System alarms do not survive a reboot, so boot rebuilds them from rows still marked
        // scheduled. Every other broadcast reaching here is treated as a fired alarm.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The application context is used because the receiver's context is only valid during
            // onReceive.
            restoreAlarmsFromDB(context.getApplicationContext());
        } else {
            onAlarm(context, intent);
        }
    }

    public static void restoreAlarmsFromDB(Context context) {
        Log("restoreAlarmsFromDB");
        AlarmsDataSource dataSource = new AlarmsDataSource(context, true);
        for (AlarmRow alarmRow: dataSource.getAllRows(AlarmRow.STATE_ALARM_SCHEDULED)) {
            scheduleAlarm(context, alarmRow);
        }
        dataSource.close();
    }

    //Shows the notification for a fired alarm and marks its row in the data base as shown.
    private void onAlarm(Context context, Intent intent) {
        // A missing id reads as 0; readRowById then finds no row and the state update is skipped.
        int alarmId = intent.getIntExtra(ALARM_ID, 0);
        String alarmText = intent.getStringExtra(ALARM_TEXT);
        String title = intent.getStringExtra(ALARM_TITLE);
        String ticker = intent.getStringExtra(ALARM_TICKER);
        // Intents without alarm text are ignored, which filters broadcasts that did not come from
        // createPendingIntent.
        if (alarmText == null) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(context, GameActivity.class);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(GameService.LAUNCH_FROM_ALARM, true);

        int iconId = getAppIconId(context);

        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(iconId)
            .setContentTitle(title)
            .setContentText(alarmText)
            .setTicker(ticker);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(GameActivity.class);
        stackBuilder.addNextIntent(i);
        // Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent across all
        // notifications and refreshes its extras each time.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        // Fixed id 1 means a new alarm replaces any notification still on screen rather than
        // stacking.
        notificationManager.notify(1, builder.build());

        AlarmsDataSource dataSource = new AlarmsDataSource(context, true);
        AlarmRow alarmRow = dataSource.readRowById(alarmId);
        if (alarmRow != null) {
            // The row is kept after firing, moved to the shown state, so clearAllNotifications can
            // find it later.
            alarmRow.state = AlarmRow.STATE_NOTIFICATION_SHOWN;
			dataSource.writeRow(alarmRow);
        }

        dataSource.close();
    }

    private int getAppIconId(Context context) {
        //Get resId of resource found with resName at defType
        int notificationIc = Game.getGameResource().getDrawableId("ic_notification", 0);

        //if notification icon not found get app icon
        if (notificationIc == 0) {
            notificationIc = Game.getGameResource().getDrawableId("icon", 0);
        }
        return notificationIc;
    }
}

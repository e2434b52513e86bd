package com.dorvato.sepan.gotinclone2.Notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorvato.sepan.gotinclone2.R;

import java.util.Calendar;

/**
 * Daily alarm for the song of the day and the notification channel it posts to. The alarm fires
 * AlarmReceiver once a day at 10:00.
 */
public class NotificationUtils {

    static final String CHANNEL_ID = "song_of_the_day";
    private static final int REQUEST_CODE = 1001;

    /**
     * True while the alarm's PendingIntent exists, i.e. after setAlarm and before cancelAlarm.
     */
    public static boolean isAlarmSet(Context context) {
        return getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Sets the daily alarm unless it is already set.
     */
    public static void setAlarm(Context context) {
        setAlarm(context, false);
    }

    /**
     * Sets the daily alarm. With force false an alarm that is already set is kept; with force true
     * it is set again, as when the user switches the song of the day on.
     */
    public static void setAlarm(Context context, boolean force) {
        if (!force && isAlarmSet(context))
            return;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today moves to tomorrow, so the alarm does not fire at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getAlarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Cancels the alarm and its PendingIntent, so isAlarmSet gives false afterwards.
     */
    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = getAlarmIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * Creates the channel the song of the day is posted to. Channels exist from API 26 on.
     */
    public static void createNotifChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.title_pref_title_song_today), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The broadcast PendingIntent to AlarmReceiver. With FLAG_NO_CREATE it is null when none
     * exists.
     */
    private static PendingIntent getAlarmIntent(Context context, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent, flags);
    }
}

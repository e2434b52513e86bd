/*
 * Tests the song of the day: MainActivity schedules a repeating alarm, the switch in the settings
 * pane cancels and restores it, and the alarm posts a notification with today's song title whose
 * tap opens that song. The alarm is fired by hand: fire() creates the receiver named in the
 * PendingIntent and calls onReceive directly. The expected song is read straight from the bundled
 * database with the month and day lookup and its fallback, so the expectation does not come from
 * the app's own code.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.SwitchPreferenceCompat;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Fragments.PrefFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.util.Calendar;

/** The song of the day: the daily alarm, its notification and the notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class SongOfTheDayTest {
    private Context context;
    /**
     * Shadows of the real services, which record the alarms set and the notifications posted.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestData.installBundledDb(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the receiver the alarm's PendingIntent names, with the intent it holds. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // The broadcast intent the PendingIntent was created with.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The receiver is made by reflection from the component's class name, so it needs a
        // no-argument constructor that reflection can reach.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(context, intent);
    }

    /** Today's row of gotin_table_stran_iro as the SQL defines it: Meh 1-12, Roj the day. */
    private int todaysSongId() {
        // Taken from the local clock, so the row read changes from day to day.
        LocalDate today = LocalDate.now();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(MainDatabase.getDBfile(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select GotinId, GotinIdFallback from gotin_table_stran_iro where Meh = ? and Roj = ?",
                     new String[]{String.valueOf(today.getMonthValue()), String.valueOf(today.getDayOfMonth())})) {
            assertTrue(cursor.moveToFirst());
            // A GotinId of 0 means the day has no song of its own and GotinIdFallback is used; a
            // row (0, 12) gives 12.
            return cursor.getInt(0) != 0 ? cursor.getInt(0) : cursor.getInt(1);
        }
    }

    @Test
    public void dailyAlarmPostsTodaysSongAndTheSwitchTurnsItOffAndOn() throws Exception {
        MainActivity activity = start(null);
        // A second start must still leave one alarm, not two.
        start(null);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats daily, first at 10 o'clock local time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));

        PrefFragment pane = (PrefFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pref_frame_layout);
        SwitchPreferenceCompat songToday = pane.findPreference(Miheng.Key.STRAN_IRO);
        // Turning the switch off cancels the alarm.
        songToday.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The cancelled alarm's intent is still fired; with the switch off the receiver is
        // expected to post nothing.
        fire(alarm);
        assertTrue(notifications.getAllNotifications().isEmpty());

        // Turning it on schedules exactly one alarm again.
        songToday.performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        fire(alarms.peekNextScheduledAlarm());
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        int songId = todaysSongId();
        // The notification's text is the title of today's song.
        assertEquals(new MainDatabase(context).get(songId).Sernav(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap intent starts a new activity, which must show the page tagged with that song's
        // id.
        MainActivity opened = start(shadowOf(notification.contentIntent).getSavedIntent());
        TestData.waitFor(() -> opened.getWindow().getDecorView().findViewWithTag("webview-" + songId) != null);
    }
}

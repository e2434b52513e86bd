package com.dorvato.sepan.gotinclone2.Notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorvato.sepan.gotinclone2.Classes.StranIro;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.StranIroDatabase;
import com.dorvato.sepan.gotinclone2.MainActivity;
import com.dorvato.sepan.gotinclone2.R;

import java.util.Calendar;

/**
 * Fired by the daily alarm. When the song of the day is switched on, it posts a notification for
 * today's song whose tap opens MainActivity on that song.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        MihengPreferences preferences = new MihengPreferences(context);
        if (!preferences.getBool(Miheng.Key.STRAN_IRO))
            return;
        // Meh is the month counted from 1, Roj the day of the month.
        Calendar today = Calendar.getInstance();
        StranIro stranIro = new StranIroDatabase(context).getStranIro(today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH), true);
        // No row for today, or its song missing from gotin_table, posts nothing.
        if (stranIro == null || stranIro.stran == null)
            return;

        // MainActivity reads these two extras in onCreate; the flags make it start afresh.
        Intent open = new Intent(context, MainActivity.class)
                .putExtra("pref_song_today", true)
                .putExtra("StranId", stranIro.stran.id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtils.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.title_pref_title_song_today))
                .setContentText(stranIro.stran.Sernav())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}

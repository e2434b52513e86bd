/*
 * Settings screen built from the pref_schema XML. It extends PreferenceFragmentCompat rather than
 * BaseFragment, so the host must be supplied through setActivityListener, and the base-class
 * broadcasts never reach it. onCreatePreferences looks up three categories and seven preferences
 * by string-resource keys and registers itself as the change listener on each one it finds.
 * onPreferenceChange acts per key: a color change publishes the display broadcast that
 * BaseFragment subclasses receive, the daily-song switch sets or cancels an alarm, and a language
 * change switches the locale, broadcasts it and relabels these preferences. Every change is
 * accepted.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Notification.NotificationUtils;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Utils.Func;

import java.util.ArrayList;
import java.util.List;

public class PrefFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * May be null if setActivityListener was never called. getMyActivity and the language branch
     * both check for that.
     */
    private ActivityListener activityListener;

    private PreferenceCategory pref_title_display, pref_title_learning, pref_title_help;
    private Preference pref_statusbar_color, pref_background_color,
            pref_song_today, pref_dinamic_singer_image, pref_ad_video_permission,
            pref_dinamic_fav_click, pref_lang_value;

    /**
     * Holds the seven preferences, in lookup order. An entry is null when its key is missing from
     * the XML, and the loop below skips those.
     */
    private List<Preference> listPreferences;

    public void setActivityListener(ActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.pref_schema);
        // Works even when the fragment is not yet attached, as long as a listener was set.
        final Activity activity = getMyActivity();

        // With no activity, nothing is looked up, and every preference field stays null.
        if (activity != null) {
            pref_title_display = findPreference(activity.getString(R.string.title_pref_title_display));
            pref_title_learning = findPreference(activity.getString(R.string.title_pref_title_learning));
            pref_title_help = findPreference(activity.getString(R.string.title_pref_title_help));

            listPreferences = new ArrayList<>();
            // Each assignment both stores the field and appends it to the list.
            listPreferences.add(pref_statusbar_color = findPreference(activity.getString(R.string.key_pref_statusbar_color)));
            listPreferences.add(pref_background_color = findPreference(activity.getString(R.string.key_pref_background_color)));
            listPreferences.add(pref_lang_value = findPreference(activity.getString(R.string.key_pref_lang_value)));
            listPreferences.add(pref_dinamic_singer_image = findPreference(activity.getString(R.string.key_pref_dinamic_singer_image)));
            listPreferences.add(pref_dinamic_fav_click = findPreference(activity.getString(R.string.key_pref_dinamic_fav_click)));
            listPreferences.add(pref_ad_video_permission = findPreference(activity.getString(R.string.key_pref_ad_video_permission)));
            listPreferences.add(pref_song_today = findPreference(activity.getString(R.string.key_pref_song_today)));

            for (Preference preference : listPreferences) {
                if (preference == null) continue;
                preference.setOnPreferenceChangeListener(this);
            }
        }
    }

    /**
     * Sets every title and summary again from resources. It is called only after a language
     * change.
     */
    private void updateTitlesSummaries() {
        try {
            pref_statusbar_color.setTitle(R.string.title_pref_title_statusbar_color);
            pref_background_color.setTitle(R.string.title_pref_title_background_color);
            pref_song_today.setTitle(R.string.title_pref_title_song_today);
            pref_lang_value.setTitle(R.string.title_pref_title_lang_value);
            pref_dinamic_singer_image.setTitle(R.string.title_pref_title_dinamic_singer_image);
            pref_dinamic_fav_click.setTitle(R.string.title_pref_title_dinamic_fav_click);
            pref_ad_video_permission.setTitle(R.string.title_pref_title_ad_video_permission);

            pref_statusbar_color.setSummary(R.string.title_pref_summary_statusbar_color);
            pref_song_today.setSummary(R.string.question_pref_summary_song_today);
            pref_background_color.setSummary(R.string.title_pref_summary_background_color);
            pref_lang_value.setSummary(R.string.hevok_warning_pref_summary_lang_value);
            pref_dinamic_singer_image.setSummary(R.string.hevok_pref_summary_dinamic_singer_image);
            pref_dinamic_fav_click.setSummary(R.string.hevok_pref_summary_dinamic_fav_click);
            pref_ad_video_permission.setSummary(R.string.command_pref_summary_ad_video_permission);

            pref_title_help.setTitle(R.string.title_pref_title_help);
            pref_title_learning.setTitle(R.string.title_pref_title_learning);
            pref_title_display.setTitle(R.string.title_pref_title_display);
        } catch (NullPointerException e) {}
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Prefers the attached activity. If there is none it falls back to the listener's activity,
     * and it returns null when neither exists.
     */
    private Activity getMyActivity() {
        Activity a = getActivity();

        if (a == null) {
            if (activityListener == null || activityListener.getActivity() == null) {
                a = null;
            } else {
                a = activityListener.getActivity();
            }
        }
        return a;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        final Activity activity = getMyActivity();

        // Without an activity the change is only logged, but the return below still accepts it.
        if (activity == null)
            Log.d("ArgCih", "PrefFragment activity is null");
        else {

            switch (key) {
                case "pref_background_color":
                case "pref_statusbar_color":
                    Func.publishBroadcast(activity, Miheng.Key.PREF_BROADCAST_DISPLAY_CHANGE);
                    break;
                case "pref_song_today":
                    // The value is cast to boolean, which assumes a two-state preference. Any
                    // other value type throws ClassCastException here.
                    if ((boolean) newValue) {
                        NotificationUtils.setAlarm(activity, true);
                    } else {
                        NotificationUtils.cancelAlarm(activity);
                    }
                    break;
                case "pref_lang_value":
                    // Runs before the new value is stored, so get(key) still returns the old
                    // value. Picking the language that is already stored does nothing, and so does
                    // any change made while activityListener is null.
                    if (activityListener != null && !activityListener.getMihengPreferences().get(key).equals(newValue.toString())) {
                        Func.changeLanguageCode(activity, Miheng.getLangCode(newValue.toString()));
                        Func.publishBroadcast(activity, Miheng.Key.PREF_BROADCAST_LANG_CHANGE);
                        // Relabels this screen after the broadcast, because this fragment does not
                        // receive that broadcast itself.
                        updateTitlesSummaries();
                    }
                    break;
                default:

            }

        }//else


        // Returning true lets the new value be persisted.
        return true;

    }

    /**
     * Returning false leaves the click to the preference's default handling.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

/*
 * Wraps the app's default SharedPreferences with typed writes and reads, and seeds a default for
 * each known key. init only writes keys that are absent, so running it on every start keeps values
 * the user changed and adds keys that were missing. For a missing key the getters return fixed
 * fallbacks: an empty string, -1 or false. Each key has to be read with the getter that matches
 * the type init stored, since SharedPreferences throws ClassCastException on a type mismatch; e.g.
 * FONT_SIZE is an int and needs getInt.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Shared Preferences
 * Tercihlerin kaydedildiği ve bu tercihler üzerinde oynamalar yapıldığı sınıf..
 * */
public class MihengPreferences {
    private SharedPreferences preferences;

    public MihengPreferences(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //ilk başlatma değerleri..
    public MihengPreferences init(){
        // Returns this so a caller can chain init with a read. Each AddInit call applies its own
        // edit, so the defaults are written one key at a time, not in a single commit.
        AddInit(Miheng.Key.LANG, Miheng.Val.NO_LANG);
        AddInit(Miheng.Key.DB_VERSION, "01.01.1999");
        AddInit(Miheng.Key.FIRST_TIME, true);
        AddInit(Miheng.Key.FONT_SIZE, 23);
        AddInit(Miheng.Key.USER_MAIL, "");
        AddInit(Miheng.Key.NOTIF, true);
        AddInit(Miheng.Key.BACK_COLOR, "1");
        AddInit(Miheng.Key.TEXT_COLOR, Miheng.Val.BLACK);
        AddInit(Miheng.Key.TEXT_ALIGN, Miheng.Val.CENTER);
        AddInit(Miheng.Key.FONT_BOLD, false);
        AddInit(Miheng.Key.FONT_ITALIC, false);
        AddInit(Miheng.Key.FONT_UNDERLINE, false);
        AddInit(Miheng.Key.FONT_FAMILY, Miheng.Val.FONT2);
        AddInit(Miheng.Key.SEARCH_INCLUDE, true);
        AddInit(Miheng.Key.SEARCH_SHOW_QUERY, true);
        AddInit(Miheng.Key.SEARCH_EXACT, true);
        AddInit(Miheng.Key.SEARCH_COLOR, 0);
        AddInit(Miheng.Key.SINGER_DINAMIC, true);
        AddInit(Miheng.Key.STATUSBAR_COLOR, "10");
        AddInit(Miheng.Key.PUSH_TOKEN, null);
        AddInit(Miheng.Key.FAV_CLICK_DINAMIC, true);
        AddInit(Miheng.Key.FAV_CLICK_DINAMIC_COUNT, 10);
        AddInit(Miheng.Key.AD_VIDEO, false);
        AddInit(Miheng.Key.SORT, "91");
        AddInit(Miheng.Key.STRAN_IRO, true);

        return this;
    }

    public boolean contains(String name){
        return preferences.contains(name);
    }

    //ilk başlatma değerleri daha önce eklenmiş mi kontrolü
    public static boolean hasInited(Context context) {
        SharedPreferences defaultPres = PreferenceManager.getDefaultSharedPreferences(context);
        // Checks only FIRST_TIME, which init writes, so it reports true after any init call and
        // false again after removeAll.
        return defaultPres.contains(Miheng.Key.FIRST_TIME);
    }

    //ilk defa başlatılıp başlatılmadığına göre yeni tercih ekleme..
    private void AddInit(String key, String value){
        // The contains check is what keeps a stored user value from being overwritten by the
        // default.
        if(!preferences.contains(key))
            preferences.edit().putString(key, value).apply();
    }
    //ilk defa başlatılıp başlatılmadığına göre yeni tercih ekleme..
    private void AddInit(String key, int value){
        if(!preferences.contains(key))
            preferences.edit().putInt(key, value).apply();
    }
    //ilk defa başlatılıp başlatılmadığına göre yeni tercih ekleme..
    private void AddInit(String key, boolean value){
        if(!preferences.contains(key))
            preferences.edit().putBoolean(key, value).apply();
    }

    //tercih ekleme
    public void addUpdate(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    //tercih ekleme
    public void addUpdate(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    //tercih ekleme
    public void addUpdate(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    //tercihi alma
    public String get(String key) {
        // Missing keys give an empty string, which the switches in Miheng send to their default
        // branches.
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public boolean getBool(String key) {
        return preferences.getBoolean(key, false);
    }

    //tüm preferencesleri temizleme
    public void removeAll(){
        // Also removes FIRST_TIME, so hasInited returns false until init runs again.
        preferences.edit().clear().apply();
    }

    //tercih silme
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

}

package com.dorvato.sepan.gotinclone2.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import java.util.Locale;

/**
 * Static helpers shared by the whole app: Kurdish letter folding for searches, alphabets,
 * language, broadcasts, connectivity, keyboard, back stack and drawables.
 */
public class Func {

    /**
     * The Kurdish alphabet in order, upper case. KrdStringComparator sorts by the index of each
     * letter in this array.
     */
    public static final String[] tipsKurdi = {
            "A", "B", "C", "Ç", "D", "E", "Ê", "F", "G", "H", "I", "Î", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "Ş", "T", "U", "Û", "V", "W", "X", "Y", "Z"
    };

    /**
     * The letters of the quick-scroll strip, A to Z. The lists index their rows under the
     * upper-cased first letter, so these are the keys looked up.
     */
    public static final String[] tipsLatin = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    /**
     * Lower case with ç ê î ş û ğ ı ö ü (and their capitals, and İ) folded to c e i s u g i o u.
     * It works letter by letter, so the result always has the length of the input.
     */
    public static String latinLower(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = Character.toLowerCase(chars[i]);
            switch (c) {
                case 'ç': c = 'c'; break;
                case 'ê': c = 'e'; break;
                case 'î':
                case 'ı': c = 'i'; break;
                case 'ş': c = 's'; break;
                case 'û':
                case 'ü': c = 'u'; break;
                case 'ğ': c = 'g'; break;
                case 'ö': c = 'o'; break;
            }
            chars[i] = c;
        }
        return new String(chars);
    }

    /**
     * Quoted, escaped LIKE pattern of the folded text, e.g. "Çîrok" gives '%cirok%'. It is
     * compared with getLatinClauseForSearch or another folded column.
     */
    public static String toSearchQuery(String text) {
        return DatabaseUtils.sqlEscapeString("%" + latinLower(text) + "%");
    }

    /**
     * Quoted, escaped LIKE pattern of the text as typed, e.g. "Çîrok" gives '%Çîrok%'.
     */
    public static String toSearchQueryNoFilter(String text) {
        return DatabaseUtils.sqlEscapeString("%" + text + "%");
    }

    /**
     * SQL expression giving gotin_table.Sernav ("Singer - Title") folded like latinLower, so a
     * search matches singer and title. SQLite's lower() changes only ASCII letters, so every
     * accented letter is replaced in both cases before it.
     */
    public static String getLatinClauseForSearch() {
        String[][] folds = {
                {"Ç", "c"}, {"ç", "c"}, {"Ê", "e"}, {"ê", "e"}, {"Î", "i"}, {"î", "i"},
                {"Ş", "s"}, {"ş", "s"}, {"Û", "u"}, {"û", "u"}, {"Ğ", "g"}, {"ğ", "g"},
                {"İ", "i"}, {"ı", "i"}, {"Ö", "o"}, {"ö", "o"}, {"Ü", "u"}, {"ü", "u"}
        };
        String clause = "gotin_table.Sernav";
        for (String[] fold : folds)
            clause = "replace(" + clause + ",'" + fold[0] + "','" + fold[1] + "')";
        return "lower(" + clause + ")";
    }

    /**
     * Sets the locale of the context's resources, so later getString calls use it. "default"
     * means the device's locale.
     */
    public static void changeLanguageCode(Context context, String langCode) {
        Locale locale = langCode.equals("default") ? Locale.getDefault() : new Locale(langCode);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Sends a broadcast with only this action. The receivers are registered at run time.
     */
    public static void publishBroadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    /**
     * True when the active network is connected.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The top entry of the back stack. The stack must not be empty.
     */
    public static FragmentManager.BackStackEntry getLastFragmentBackStackEntry(FragmentManager fragmentManager) {
        return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
    }

    /**
     * Diagonal gradient running through the three colours in order.
     */
    public static GradientDrawable getGradientDrawable(int startColor, int centerColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, centerColor, endColor});
    }

    /**
     * A mutated copy of the drawable with red, green and blue inverted; alpha is kept.
     */
    public static Drawable invertColors(Drawable drawable) {
        float[] negative = {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        };
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setColorFilter(new ColorMatrixColorFilter(negative));
        return copy;
    }
}

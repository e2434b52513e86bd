/*
 * Holds the preference key names and stored value codes the app shares, plus static helpers that
 * turn a stored preference string into a color, font name, language code or singer sort order.
 * Each helper reads through MihengPreferences.get, which gives an empty string for a missing key,
 * so an unset key lands in the default branch of each switch. The background, text and separator
 * helpers all switch on the same BACK_COLOR code, so a new background code has to be added to each
 * of them to keep text and lines readable. getSort and addUpdateSort share the string codes az,
 * za, 19 and 91, so a value written by one is read back by the other.
 */
package com.dorvato.sepan.gotinclone2.DatabaseClasses;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.dorvato.sepan.gotinclone2.R;

/**
 * Simple Methods
 * */
public class Miheng {

    /**
     * Default values
     * */
    public static class Val{
        /**
         * Decided once, when the class loads, from the device API level; the five font fields
         * below pick an asset font file name when it is true and a generic family name when it is
         * false.
         */
        public static final boolean FONT_CAN_APPLY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        /**
         * init stores FONT2 under FONT_FAMILY, which is footlight.ttf on KitKat and above and
         * monospace below it, and getSongFontFamily compares the stored value with FONT4.
         */
        public static String FONT1 = FONT_CAN_APPLY ? "century.ttf" : "sans-serif";
        public static String FONT2 = FONT_CAN_APPLY ? "footlight.ttf" : "monospace";
        public static String FONT3 = FONT_CAN_APPLY ? "im_fell.ttf" : "fantasy";
        public static String FONT4 = FONT_CAN_APPLY ? "segoe.ttf" : "cursive";
        public static String FONT4_B = FONT_CAN_APPLY ? "segoeb.ttf" : "cursive";

        // dil valueleri..
        public static final String NO_LANG = "-1";
        /**
         * Language codes are stored as strings, not ints, and getLangCode maps each of them;
         * NO_LANG, the init value, has no case there and falls to its default branch.
         */
        public static final String ENGLISH = "5";
        public static final String KURMANCI = "1";
        public static final String DEUTSCH = "6";
        public static final String TURKCE = "4";
        public static final String SORANI = "3";
        public static final String DIMILI = "2";
        // renk valueleri..
        public static final String WHITE = "#ffffff";
        public static final String BLACK = "#000000";
        public static final String WEB_YELLOW = "#ffff00";
        public static final String WEB_RED = "#ff0000";
        public static final String WEB_PURPLE = "#ff00ff";
        //seçili gotin default renk
        public static final int DEFAULT_TEXTCOLOR = android.graphics.Color.BLACK;
        //back stack değeri
        public static final String BACK_STACK_ALLOW_EXIT = "app can exit";
        //çeviri dil tercihi
        public static final String INITIAL = "initial";
        //text align değerleri
        public static final String CENTER = "center";
        public static final String LEFT = "left";
        public static final String RIGHT = "right";
        //text style değerleri
        public static final String BOLD = "bold";
        public static final String UNDERLINE = "underline";
        public static final String ITALIC = "italic";
    }

    /**
     * Keys
     * */
    public static class Key{
        /**
         * These strings are the SharedPreferences key names, so renaming one leaves the value
         * saved under the old name unread, and init writes the default again under the new name.
         * FIRST_TIME and DB_VERSION are package-private and are used by MihengPreferences.
         */
        public static final String SEARCH_EXACT = "prefSearchExact";
        public static final String SEARCH_INCLUDE = "prefSearchInclude";
        public static final String SEARCH_SHOW_QUERY = "prefSearchShowQuery";
        public static final String USER_MAIL = "pref_user_mail";
        public static final String NOTIF = "pref_danezan_permission";
        public static final String BACK_COLOR = "pref_background_color";
        public static final String TEXT_COLOR = "prefSongTextColor";
        static final String FIRST_TIME = "prefFirstTimeNoInit";
        public static final String FONT_SIZE = "prefFontSize";
        static final String DB_VERSION = "prefDbVersion";
        public static final String STRAN_IRO = "pref_song_today";
        public static final String LANG = "pref_lang_value";
        public static final String TEXT_ALIGN = "prefSongTextAlign";
        public static final String FONT_BOLD = "prefSongFontBold";
        public static final String FONT_ITALIC = "prefSongFontItalic";
        public static final String FONT_UNDERLINE = "prefSongFontUnderline";
        public static final String FONT_FAMILY = "prefSongFontFamily";
        public static final String SEARCH_COLOR = "prefSearchColorQuery";
        public static final String FONT_SIZE_DEFAULT = "prefDefaultFontSize";
        public static final String SINGER_DINAMIC = "pref_dinamic_singer_image";
        public static final String STATUSBAR_COLOR = "pref_statusbar_color";
        public static final String PUSH_TOKEN = "prefPushToken";
        public static final String FAV_CLICK_DINAMIC = "pref_dinamic_fav_click";
        public static final String FAV_CLICK_DINAMIC_COUNT = "pref_dinamic_fav_click_count";
        public static final String AD_VIDEO = "pref_ad_video_permission";
        public static final String SORT = "pref_sort";

        /**
         * Intent action strings, not preference keys; a sender and its receiver have to use the
         * same constant for the broadcast to match.
         */
        public static final String PREF_BROADCAST_ACTION = "com.dorvato.mazlum.gotinenstranan.pref";
        public static final String PREF_BROADCAST_ACTION_CLICK = "com.dorvato.mazlum.gotinenstranan.pref_click";
        public static final String PREF_BROADCAST_DISPLAY_CHANGE = "com.dorvato.mazlum.gotinenstranan.display_change";
        public static final String PREF_BROADCAST_LANG_CHANGE = "com.dorvato.mazlum.gotinenstranan.lang_change";
    }

    //statusbar rebgi
    public static int[] getStatusBarColorPair(Context context, MihengPreferences preferences){
        // Returns a two-entry array with a lighter 200 shade first and a darker 600 shade second
        // for the chosen STATUSBAR_COLOR code. Code 8 breaks the pattern with grey 600 and black.
        // The default branch repeats code 10 (blue), which is also the init value, so an empty or
        // unknown code looks the same as the default setting.
        switch (preferences.get(Key.STATUSBAR_COLOR)){
            case "1": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_purple, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_purple, null)};
            case "2": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_cyan, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_cyan, null)};
            case "3": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_grey, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_grey, null)};
            case "4": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_pink, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_pink, null)};
            case "5": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_indigo, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_indigo, null)};
            case "6": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_green, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_green, null)};
            case "7": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_orange, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_orange, null)};
            case "8": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_600_grey, null), ResourcesCompat.getColor(context.getResources(), android.R.color.black, null)};
            case "9": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_red, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_red, null)};
            case "10": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_blue, null)};
            case "11": return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_brown, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_brown, null)};
            default: return new int[]{ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null), ResourcesCompat.getColor(context.getResources(), R.color.material_600_blue, null)};
        }
    }

    //gotin arkaplan rengi
    public static int getBackgroundColor(Context context, MihengPreferences preferences){
        // Resolves the BACK_COLOR code through resources, so it needs a Context. Code 1 and
        // unknown codes both give white, and code 6 gives black, which getTextColor pairs with
        // white text.
        Log.d("ArgCih", "BackGroundColor: " + preferences.get(Key.BACK_COLOR));
        switch (preferences.get(Key.BACK_COLOR)){
            case "1": return ResourcesCompat.getColor(context.getResources(), android.R.color.white, null);
            case "2": return ResourcesCompat.getColor(context.getResources(), R.color.material_200_yellow, null);
            case "3": return ResourcesCompat.getColor(context.getResources(), R.color.material_200_blue, null);
            case "4": return ResourcesCompat.getColor(context.getResources(), R.color.material_200_green, null);
            case "5": return ResourcesCompat.getColor(context.getResources(), R.color.material_200_purple, null);
            case "6": return ResourcesCompat.getColor(context.getResources(), android.R.color.black, null);
            default: return ResourcesCompat.getColor(context.getResources(), android.R.color.white, null);
        }
    }
    //gotin arkaplan rengi
    public static int getBackgroundColor2(MihengPreferences preferences){
        // Returns raw ARGB ints instead of resource colors, so no Context is needed. Its palette
        // differs from getBackgroundColor for the same code, and code 1 has no case, so it gets
        // the default value like an unknown code.
        Log.d("ArgCih", "BackGroundColor: " + preferences.get(Key.BACK_COLOR));
        switch (preferences.get(Key.BACK_COLOR)){
            case "2": return 0x50FF9800;
            case "3": return 0x502196F3;
            case "4": return 0x504CAF50;
            case "5": return 0x507E57C2;
            case "6": return 0x50F44336;
            default: return 0xFFFFFF;
        }
    }

    //gotin arkaplan color'a gore text rengi
    public static int getTextColor(Context context, MihengPreferences preferences){
        // Only code 6, the black background, switches the text to white; every other code,
        // including an empty one, gets DEFAULT_TEXTCOLOR.
        switch (preferences.get(Key.BACK_COLOR)){
            case "6": return ResourcesCompat.getColor(context.getResources(), android.R.color.white, null);
            default : return Val.DEFAULT_TEXTCOLOR;
        }
    }

    //gotin arkaplan color'a gore secilen renk stringi
    public static String getTextColorStr(MihengPreferences preferences){
        // String twin of getTextColor for places that need a hex string; the two must change
        // together to stay in step, e.g. code 6 gives white in both.
        switch (preferences.get(Key.BACK_COLOR)){
            case "6": return Val.WHITE;
            default : return Val.BLACK;

        }
    }

    //gotin arkaplan color'a gore gotinler arasi cizgi renk
    public static int getSeperatorColor(MihengPreferences preferences){
        // Code 1, the white background, gets a grey line, and every other background gets a
        // black-based line. getSeperatorColorString carries the same two values as hex text and
        // must be kept equal to this one.
        switch (preferences.get(Key.BACK_COLOR)){
            case "1": return 0x6C7e7e7e;
            default: return 0x6C000000;

        }
    }
    //gotin arkaplan color'a gore gotinler arasi cizgi renk
    public static String getSeperatorColorString(MihengPreferences preferences){
        // Same mapping as getSeperatorColor, written as #AARRGGBB strings, the form
        // Color.parseColor accepts, so code 1 gives #6C7e7e7e here and 0x6C7e7e7e there.
        switch (preferences.get(Key.BACK_COLOR)){
            case "1": return "#6C7e7e7e";
            default : return "#6C000000";
        }
    }

    //default yazi tipi ve varsa bold durumu..
    public static String getSongFontFamily(MihengPreferences preferences){
        // Only the FONT4 family has a separate bold file: with FONT_BOLD on and FONT4 stored,
        // segoe.ttf becomes segoeb.ttf. Other families are returned unchanged. Below KitKat, FONT4
        // and FONT4_B are both cursive, so the swap has no visible effect.
        String font = preferences.get(Key.FONT_FAMILY);
        if(preferences.getBool(Key.FONT_BOLD)){
            if(font.equals(Val.FONT4))
                font = Val.FONT4_B;
        }
        return font;
    }

    //dil değerine göre dil kodu
    public static String getLangCode(String langValue){

        // Switches on the value strings from Val, so langValue has to be one of those codes;
        // NO_LANG and any other string give default. A null langValue would throw
        // NullPointerException in the string switch.
        switch (langValue){
            case Val.KURMANCI:
                return "krd";
            case Val.ENGLISH:
                return "en";
            case Val.DEUTSCH:
                return "de";
            case Val.TURKCE:
                return "tr";
            case Val.SORANI:
                return "ku";
            case Val.DIMILI:
                return "zza";
            default:
                return "default";
        }
    }

    //sıralama tercihleri
    public static SingerDatabase.Sort getSort(MihengPreferences preferences){
        // An empty or unknown stored value falls to N91, as does the init value 91, so descending
        // by song count is both the default and the fallback.
        String sortValue = preferences.get(Key.SORT);
        switch (sortValue) {
            case "az":
                return SingerDatabase.Sort.AZ;
            case "za":
                return SingerDatabase.Sort.ZA;
            case "19":
                return SingerDatabase.Sort.N19;
            default:
                return SingerDatabase.Sort.N91;

        }
    }

    //sıralama tercihini kaydetme
    public static void addUpdateSort(MihengPreferences preferences, SingerDatabase.Sort sort) {
        // Writes the same codes getSort reads. N91 goes through the default branch and stores 91,
        // so a round trip of any Sort value returns that value.
        switch (sort) {
            case AZ:
                preferences.addUpdate(Key.SORT, "az");
                break;
            case ZA:
                preferences.addUpdate(Key.SORT, "za");
                break;
            case N19:
                preferences.addUpdate(Key.SORT, "19");
                break;
            default:
                preferences.addUpdate(Key.SORT, "91");
        }
    }
}

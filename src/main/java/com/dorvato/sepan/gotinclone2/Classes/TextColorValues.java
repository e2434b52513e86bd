/*
 * Exposes BLACK and WHITE as Android colour resource ids, not colour values, in static fields that
 * are not final. Both constructors leave the instance fields at their defaults.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import android.content.Context;

public class TextColorValues {
    public static int BLACK = android.R.color.black;
    public static int WHITE = android.R.color.white;
    public int color;
    public String colorString;
    public int colorResId;

    public TextColorValues(Context context, int color) {

    }

    public TextColorValues(){

    }
}

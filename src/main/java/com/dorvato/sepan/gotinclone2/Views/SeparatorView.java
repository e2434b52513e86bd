/*
 * Plain view that paints its background with the separator color Miheng derives from stored
 * preferences.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;

public class SeparatorView extends View {
    public SeparatorView(Context context) {
        super(context);
        init(context);
    }

    public SeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SeparatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The color is read once at construction, so a later preference change shows only on
     * separators created afterwards.
     */
    private void init(Context context) {
        MihengPreferences dbm = new MihengPreferences(context);
        this.setBackgroundColor(Miheng.getSeperatorColor(dbm));
    }
}

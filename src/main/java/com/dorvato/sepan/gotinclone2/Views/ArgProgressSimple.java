/*
 * Simple progress view: the constructors only forward to ArgProgressBase, and the one override,
 * getLayout, returns the progress_simple_layout resource.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvato.sepan.gotinclone2.R;

public class ArgProgressSimple  extends ArgProgressBase {

    public ArgProgressSimple(Context context) {
        super(context);
    }

    public ArgProgressSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArgProgressSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Supplies this subclass's layout resource id for the ArgProgressBase contract.
     */
    @Override
    public int getLayout() {
        return R.layout.progress_simple_layout;
    }
}

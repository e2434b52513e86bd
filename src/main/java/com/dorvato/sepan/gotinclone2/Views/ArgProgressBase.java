package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Progress overlay that inflates getLayout into itself. It starts hidden; start shows it and stop
 * hides it again.
 */
public abstract class ArgProgressBase extends FrameLayout {

    public ArgProgressBase(Context context) {
        super(context);
        init(context);
    }

    public ArgProgressBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArgProgressBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so getLayout must not depend on fields of the subclass.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        setVisibility(GONE);
    }

    public abstract int getLayout();

    public void start() {
        setVisibility(VISIBLE);
    }

    public void stop() {
        setVisibility(GONE);
    }
}

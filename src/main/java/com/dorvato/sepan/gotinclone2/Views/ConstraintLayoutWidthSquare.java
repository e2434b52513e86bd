/*
 * Keeps a ConstraintLayout square by passing the width spec for both dimensions, so its height
 * follows whatever width the parent allows and heightMeasureSpec is ignored.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutWidthSquare extends ConstraintLayout {

    public ConstraintLayoutWidthSquare(Context context) {
        super(context);
    }

    public ConstraintLayoutWidthSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutWidthSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
    }
}

/*
 * A text view that measures as a square whose side is the smaller of the two offered sizes.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSquare extends AppCompatTextView {

    public int size = 20;

    public TextViewSquare(Context context) {
        super(context);
    }

    public TextViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses only the spec sizes, not their modes or the text, and skips super.onMeasure. For
     * example, 120 by 80 gives 80 by 80. The side is stored in size, which reads 20 until the
     * first measure.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int size = Math.min(width, height);
        this.size = size;
        setMeasuredDimension(size, size);
    }
}

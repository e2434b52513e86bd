/*
 * Image button that measures itself as a square, using either the width or the height offered by
 * its parent as the side, chosen by an optional squareType set in XML or in code.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dorvato.sepan.gotinclone2.R;

public class ImgBtnSquare extends AppCompatImageButton {
    String squareType = null;

    public ImgBtnSquare(Context context) {
        super(context);
    }

    public ImgBtnSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
    }

    public ImgBtnSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
    }

    /**
     * Reads squareType from the ImgBtnSquare styleable; a missing attribute or a failed read
     * leaves it null, and the array is recycled either way.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgBtnSquare, 0, 0);
        try {
            squareType = typedArray.getString(R.styleable.ImgBtnSquare_squareType);
        } catch (Exception e) {
            squareType = null;
        } finally {
            typedArray.recycle();
        }
    }

    public void setSquareType(String squareType) {
        this.squareType = squareType;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);

        // without a type the smaller side is used
        boolean isWidth = squareType == null ? w <= h : squareType.equals("w");

        // Any non-null type other than "w" picks the height. Example: with w=300 and h=200, no
        // type gives 200×200 and "w" gives 300×300.
        int myWidth = isWidth ? w : h;
        setMeasuredDimension(myWidth, myWidth);
    }
}

/*
 * Builds a horizontally scrolling strip of image tiles laid out in three rows. init creates one
 * vertical LinearLayout as the scroll view's only child and puts three horizontal rows in it.
 * addImage builds a tile, an image button under a selection overlay with a caption below, and
 * appends it to the chosen row. Each row grows to the right and all rows scroll together.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dorvato.sepan.gotinclone2.R;

public class ImageListHorizontal extends HorizontalScrollView {
    LinearLayout rootLayout;
    /**
     * The three rows inside rootLayout, in the order 0, 1, 2 that addImage uses to index them.
     */
    LinearLayout row1,row2,row3;

    public ImageListHorizontal(Context context) {
        super(context);
        init(context);
    }

    public ImageListHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageListHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Logs the scroll view's child count after each layout; init adds exactly one child,
        // rootLayout.
        Log.d("scroll child", getChildCount() +"");
    }

    private void init(Context context) {
        rootLayout = new LinearLayout(context);
        // The root wraps its content horizontally, so the scroll range covers the widest row, and
        // fills the height.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // One params object is shared by all three rows: each fills the width with a 20px top gap,
        // and changing it later changes every row.
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        childParams.topMargin = 20;

        row1 = new LinearLayout(context);
        row1.setLayoutParams(childParams);
        row1.setOrientation(LinearLayout.HORIZONTAL);

        row2 = new LinearLayout(context);
        row2.setLayoutParams(childParams);
        row2.setOrientation(LinearLayout.HORIZONTAL);

        row3 = new LinearLayout(context);
        row3.setLayoutParams(childParams);
        row3.setOrientation(LinearLayout.HORIZONTAL);

        rootLayout.addView(row1);
        rootLayout.addView(row2);
        rootLayout.addView(row3);

        this.setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView takes a single direct child, so the rows live inside rootLayout.
        this.addView(rootLayout);
    }

    /**
     * rowNum must be 0, 1 or 2; any other value finds no row and the final addView fails. Each
     * tile is 200px wide with 10px side margins, so tiles repeat every 220px.
     */
    public void addImage(Context context, int rowNum, int drawableId, String desc) {
        LinearLayout.LayoutParams mainParams =
                new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
        mainParams.leftMargin = 10;
        mainParams.rightMargin = 10;

        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(mainParams);
        ll.setOrientation(LinearLayout.VERTICAL);

        // The 200px-high holder stacks the image and an overlay button with the back_img_list
        // background; the overlay is added second so it draws on top.
        FrameLayout flHolder = new FrameLayout(context);
        flHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,200));

        AppCompatImageButton imageButton = new AppCompatImageButton(context);
        imageButton.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        imageButton.setPadding(8,8,8,8);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setImageResource(drawableId);

        AppCompatImageButton selectEffect = new AppCompatImageButton(context);
        selectEffect.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        selectEffect.setBackgroundResource(R.drawable.back_img_list);

        TextView txt = new TextView(context);
        txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(Color.BLACK);
        txt.setText(desc);

        flHolder.addView(imageButton);
        flHolder.addView(selectEffect);
        ll.addView(flHolder);
        ll.addView(txt);

        // The row is found through the view tree rather than the fields: child 0 is rootLayout,
        // and its child at rowNum is the row.
        LinearLayout l = (LinearLayout) getChildAt(0);
        LinearLayout c = (LinearLayout) l.getChildAt(rowNum);
        c.addView(ll);
    }
}

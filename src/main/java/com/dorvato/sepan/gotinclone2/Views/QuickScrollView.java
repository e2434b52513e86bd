/*
 * Builds a side letter index: a hidden bubble column on the left and a vertical column of letter
 * views on the right, one for each string in Func.tipsLatin. One touch listener on the letter
 * column maps the finger's height to the letter under it. It then highlights that letter, moves
 * the bubble beside it showing the same text, and reports the letter through
 * OnQuickScrollViewLetterChange. lastFoundedView carries the highlighted letter from one touch
 * event to the next, so the old highlight can be cleared when the finger moves on.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Interfaces.OnQuickScrollViewLetterChange;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Utils.Func;

public class QuickScrollView extends LinearLayout {

    int textColor;
    /**
     * The letter highlighted by the current gesture. It is null before the first touch, and it
     * becomes null again when a press lands on no letter.
     */
    public TextViewSquare lastFoundedView = null;

    TextViewSquare tvFocus;

    /**
     * The default does nothing, so tvTouched can call onLetterChange before setListener has been
     * used.
     */
    OnQuickScrollViewLetterChange listener = new OnQuickScrollViewLetterChange() {
        @Override
        public void onLetterChange(String tag) {

        }
    };

    public void setListener(OnQuickScrollViewLetterChange listener) {
        this.listener = listener;
    }

    public void reInit(Context context) {
        init(context);
    }

    public QuickScrollView(Context context) {
        super(context);
        init(context);
    }

    public QuickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Clears the earlier children so that a repeated init, as from reInit, rebuilds the index
        // instead of adding a second set.
        removeAllViews();
        textColor = Miheng.getTextColor(context, new MihengPreferences(context));
        // tvLetterLayParam is a field initialised before the constructor body, so it already
        // exists here. Every letter view shares this one object, so these settings apply to all of
        // them.
        tvLetterLayParam.weight = 1;
        tvLetterLayParam.rightMargin = 30;
        tvLetterLayParam.leftMargin = 30;
        this.setOrientation(HORIZONTAL);

        //first view for focus view
        LinearLayout focusBoxLayout = new LinearLayout(context);
        focusBoxLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        focusBoxLayout.setOrientation(VERTICAL);
        // With a weight sum of 10 and the bubble's weight of 1, the bubble gets a tenth of the
        // column height.
        focusBoxLayout.setWeightSum(10);

        LayoutParams tvFocusLayParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        tvFocusLayParam.weight = 1;


        tvFocus = new TextViewSquare(context);
        tvFocus.setLayoutParams(tvFocusLayParam);
        tvFocus.setPadding(1, 1, 8, 1);
        tvFocus.setGravity(Gravity.CENTER);
        // Only a black text color selects quick_scroll_bubble; any other color gets the white
        // variant.
        tvFocus.setBackgroundResource(textColor == Color.BLACK ? R.drawable.quick_scroll_bubble : R.drawable.quick_scroll_bubble_white);
        tvFocus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvFocus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        tvFocus.setTextColor(textColor);
        tvFocus.setText("A");
        tvFocus.setVisibility(GONE);
        focusBoxLayout.addView(tvFocus);

        this.addView(focusBoxLayout);


        //second view for the letter list
        LayoutParams scrollLayParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        scrollLayParam.topMargin = 20;
        scrollLayParam.bottomMargin = 20;

        final LinearLayout lay = new LinearLayout(context);
        lay.setLayoutParams(scrollLayParam);
        lay.setOrientation(VERTICAL);
        // The weight sum equals the letter count and each letter has weight 1, so the height is
        // split evenly. For example, 26 letters in a 520 px column get 20 px each.
        lay.setWeightSum(Func.tipsLatin.length);
        lay.setGravity(Gravity.CENTER_HORIZONTAL);
        lay.setPadding(0, 0, 0, 0);

        for (String latinTip : Func.tipsLatin)
            lay.addView(getTvLetter(context, latinTip, textColor));

        this.addView(lay);

        setTouchListener(lay);
    }

    private void setTouchListener(final LinearLayout lay) {
        lay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y is used because findViewAt compares it against screen coordinates.
                // Returning true consumes ACTION_DOWN, which keeps ACTION_MOVE and ACTION_UP
                // coming to this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastFoundedView = findViewAt(lay, event.getRawY());
                        tvTouched(lastFoundedView);
                        tvFocus.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        TextViewSquare tvTouched = findViewAt(lay, event.getRawY());

                        // Acts only when the finger has crossed into a different letter. tvTouched
                        // runs before the reassignment because it clears the still-previous view.
                        // If the press started off every letter, lastFoundedView is null and moves
                        // are ignored until the next ACTION_DOWN.
                        if (tvTouched != null && lastFoundedView != null && lastFoundedView.getText() != tvTouched.getText()) {
                            tvTouched(tvTouched);
                            lastFoundedView = tvTouched;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        tvFocus.setVisibility(View.GONE);
                        if (lastFoundedView != null) lastFoundedView.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Walks the children from top to bottom and returns the first one whose on-screen box holds
     * RawY. The x it tests is the child's own left edge plus one, so only the height decides. It
     * returns null when no child matches, or when the matching child is not a TextViewSquare.
     */
    public TextViewSquare findViewAt(LinearLayout viewGroup, float RawY) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            int[] location = new int[2];
            child.getLocationOnScreen(location);

            Rect rect = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (rect.contains(location[0] + 1, (int) RawY)) {
                if (child instanceof TextViewSquare)
                    return (TextViewSquare) child;
                else
                    break;
            }

        }
        return null;
    }

    public void tvTouched(TextViewSquare tv) {
        if (tv != null) {
            tvFocus.setText(tv.getText());
            // With the pivots at their default centres, this centres the bubble on the letter and
            // then shifts it 5 px down. For example, a letter at y 100 with height 40 and a bubble
            // of height 60 gives 100 + 20 - 30 + 5 = 95.
            float newYFocus = (tv.getY() + tv.getPivotY() - tvFocus.getPivotY()) + 5;
            // Past the limit, the bubble is pinned 20 px above the bottom. The next line keeps it
            // from going above the top.
            if (newYFocus > this.getHeight() - 20) {
                newYFocus = this.getHeight() - tvFocus.getHeight() - 20;
            }
            tvFocus.setY(newYFocus <= 0 ? 0 : newYFocus);
            // Clears the previous letter first. On ACTION_DOWN that is the same view as tv, and
            // the next line restores its highlight.
            lastFoundedView.setBackgroundColor(Color.TRANSPARENT);
            tv.setBackgroundResource(R.drawable.back_quick_scroll_letter);
            listener.onLetterChange(tv.getText().toString());
        }
    }

    LayoutParams tvLetterLayParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

    private TextViewSquare getTvLetter(Context context, String text, int textColor) {
        TextViewSquare tv = new TextViewSquare(context);
        tv.setLayoutParams(tvLetterLayParam);
        tv.setPadding(0, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(textColor);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv.setText(text);
        return tv;
    }

}

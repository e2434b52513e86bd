/*
 * Builds a scrolling grid of singer tiles in code. The singers from getAllSingerMultiSongs(true)
 * are laid out four to a row, and each tile is an image with the name along its bottom. One button
 * that opens all singers follows the rows. The Context constructors build nothing; content appears
 * only after init(ActivityListener) or reInit is called. Taps on a tile or on the button go to the
 * OnSingerClickListener stored by setListener.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSingerClickListener;
import com.dorvato.sepan.gotinclone2.R;

public class SingerImageListView extends ScrollView {

    /**
     * Receives a tile click with the singer's name and object, and the button click as "all" with
     * a null singer.
     */
    OnSingerClickListener listener;

    public SingerImageListView(Context context) {
        super(context);
        init(context);
    }

    public SingerImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingerImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    public void setListener(OnSingerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void init(final ActivityListener activityListener) {
        int textColor = Miheng.getTextColor(activityListener.getActivity(), activityListener.getMihengPreferences());
        // A ScrollView may hold only one direct child, so the old content is removed before allLay
        // is added again.
        this.removeAllViews();

        this.setVerticalScrollBarEnabled(false);

        LinearLayout allLay = new LinearLayout(activityListener.getActivity());
        allLay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        allLay.setOrientation(LinearLayout.VERTICAL);

        Button btnAll = new Button(activityListener.getActivity());
        btnAll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        btnAll.setText(R.string.command_open_all_singer);
        btnAll.setTextColor(textColor);
        btnAll.setPadding(0, 5, 0, 5);
        btnAll.setGravity(Gravity.CENTER);
        btnAll.setBackgroundResource(R.drawable.back_img_btn_copy);
        btnAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick("all", null);
            }
        });

        SingerList singers = activityListener.getMainDatabase().getAllSingerMultiSongs(true);

        int iSinger = 0;
        int iNewSinger = 0;

        // Each pass makes one row and fills it with up to four tiles, the limit coming from the
        // row's weight sum of 4. For example, 10 singers give rows of 4, 4 and 2. The last row
        // keeps its weight sum of 4, so its tiles stay a quarter wide instead of stretching. With
        // no singers, only the button is shown.
        while (iSinger < singers.size()) {

            LinearLayout lay = new LinearLayout(activityListener.getActivity());
            lay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            lay.setOrientation(LinearLayout.HORIZONTAL);
            lay.setWeightSum(4);

            for (iNewSinger = 0; iNewSinger < lay.getWeightSum() && iSinger < singers.size(); iNewSinger++) {
                lay.addView(getImageParent(activityListener.getActivity(), singers.get(iSinger), textColor));
                iSinger++;
            }

            allLay.addView(lay);
        }

        // Added after the rows, so the button is the last item in the scroll.
        allLay.addView(btnAll);
        this.addView(allLay);
    }

    public void reInit(ActivityListener activityListener) {
        init(activityListener);
    }

    /**
     * Builds one tile: a RelativeLayout with zero width and weight 1, so the tiles of a row share
     * its width equally. It holds the image button at the top and the name label at the bottom.
     */
    public RelativeLayout getImageParent(Context context, final Singer singer, int textColor) {
        LinearLayout.LayoutParams layParent = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layParent.weight = 1;

        RelativeLayout rlParent = new RelativeLayout(context);
        rlParent.setLayoutParams(layParent);

        RelativeLayout.LayoutParams layImage = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ImgBtnSquare imgBtn = new ImgBtnSquare(context);
        imgBtn.setLayoutParams(layImage);
        imgBtn.setBackgroundResource(R.drawable.ic_launcher_background);
        // A singer without a bitmap falls back to the launcher foreground drawable.
        if (singer.imgBitmap == null) imgBtn.setImageResource(R.drawable.ic_launcher_foreground);
        else imgBtn.setImageBitmap(singer.imgBitmap);
        imgBtn.setSquareType("w");
        imgBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        imgBtn.setPadding(0, 0, 0, 0);
        imgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(singer.name, singer);
            }
        });
        // Dims the tile while it is pressed and restores full opacity on release or cancel.
        // Returning false leaves the event to the button, so the click listener above still fires.
        imgBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.7f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_BUTTON_RELEASE:
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1);
                        break;
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams layTv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layTv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The label is aligned to the tile's bottom and added after the image, so it comes later
        // in drawing order. It shows white on black on a single line, and a long name ends with an
        // ellipsis.
        TextView tv = new TextView(context);
        tv.setLayoutParams(layTv);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.BLACK);
        tv.setText(singer.name);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setFadingEdgeLength(0);

        rlParent.addView(imgBtn);
        rlParent.addView(tv);

        return rlParent;
    }

}

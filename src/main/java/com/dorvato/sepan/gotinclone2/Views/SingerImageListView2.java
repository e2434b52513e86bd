/*
 * Shows singers in a GridView from an inflated layout, with four sort buttons and an all-singers
 * button. setListener wires up the buttons and then calls init(ActivityListener). That init reads
 * the saved sort, highlights its button and loads the singers in that order into the adapter. A
 * sort button saves its choice through Miheng.addUpdateSort before running the same init, so the
 * stored sort drives both the highlight and the query. Nothing is loaded until setListener is
 * called; reInit repeats the load with the stored sort.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SingerDatabase;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSingerClickListener;
import com.dorvato.sepan.gotinclone2.R;

public class SingerImageListView2 extends ConstraintLayout {

    ImageButton btnSortAZ, btnSortZA, btnSort19, btnSort91;
    Button btnAll;
    GridView gridView;
    SingerImageListAdapter singerImageListAdapter = null;
    OnSingerClickListener listener;

    public SingerImageListView2(Context context) {
        super(context);
        init(context);
    }

    public SingerImageListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingerImageListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's views to it, so the findViewById
     * calls below search them.
     */
    private void init(Context context) {
        inflate(context, R.layout.singer_image_list_view_source, this);
        btnSortAZ = findViewById(R.id.btnSortAZ);
        btnSortZA = findViewById(R.id.btnSortZA);
        btnSort19 = findViewById(R.id.btnSort19);
        btnSort91 = findViewById(R.id.btnSort91);
        btnAll = findViewById(R.id.btnAll);
        gridView = findViewById(R.id.gridView);
    }

    /**
     * Stores the click listener before the first load, because the adapter created there keeps the
     * listener it is given.
     */
    public void setListener(final OnSingerClickListener singerListener, final ActivityListener activityListener) {
        this.listener = singerListener;

        btnAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick("all", null);
            }
        });

        btnSortAZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Miheng.addUpdateSort(activityListener.getMihengPreferences(), SingerDatabase.Sort.AZ);
                // init is passed the ActivityListener, so it resolves to the loading overload, not
                // to the Context one.
                init(activityListener);
            }
        });
        btnSortZA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Miheng.addUpdateSort(activityListener.getMihengPreferences(), SingerDatabase.Sort.ZA);
                init(activityListener);
            }
        });

        btnSort19.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Miheng.addUpdateSort(activityListener.getMihengPreferences(), SingerDatabase.Sort.N19);
                init(activityListener);
            }
        });
        btnSort91.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Miheng.addUpdateSort(activityListener.getMihengPreferences(), SingerDatabase.Sort.N91);
                init(activityListener);
            }
        });

        this.init(activityListener);
    }

    private void init(ActivityListener activityListener) {

        // Every sort button is reset to the plain background first, so only the one chosen below
        // stays highlighted after a change.
        btnSortAZ.setBackgroundResource(R.drawable.back_img_btn_copy);
        btnSortZA.setBackgroundResource(R.drawable.back_img_btn_copy);
        btnSort19.setBackgroundResource(R.drawable.back_img_btn_copy);
        btnSort91.setBackgroundResource(R.drawable.back_img_btn_copy);

        SingerDatabase.Sort sort = Miheng.getSort(activityListener.getMihengPreferences());
        switch (sort) {

            case ZA:
                btnSortZA.setBackgroundResource(R.drawable.back_img_btn_selected);
                break;
            case AZ:
                btnSortAZ.setBackgroundResource(R.drawable.back_img_btn_selected);
                break;
            case N19:
                btnSort19.setBackgroundResource(R.drawable.back_img_btn_selected);
                break;
            case N91:
                btnSort91.setBackgroundResource(R.drawable.back_img_btn_selected);
                break;
            // Any other sort value highlights the A–Z button, while the query below still receives
            // that value.
            default:
                btnSortAZ.setBackgroundResource(R.drawable.back_img_btn_selected);
                break;
        }

        btnAll.setText(R.string.command_open_all_singer);
        SingerList singers = activityListener.getMainDatabase().getAllSingerBySort(sort, true);


        // The adapter is created on the first load only. Later loads hand the new list to refresh,
        // so the grid keeps the same adapter.
        if (singerImageListAdapter == null) {
            singerImageListAdapter = new SingerImageListAdapter(activityListener, listener,  singers);
            gridView.setAdapter(singerImageListAdapter);
        }
        else {
            singerImageListAdapter.refresh(singers);
        }


    }

    public void reInit(ActivityListener activityListener) {
        init(activityListener);
    }

    /**
     * Adapter over a SingerList. Each cell shows a singer's image and name, and tapping the image
     * reports that singer to the click listener given at construction. refresh replaces only the
     * list, not the listener.
     */
    static class SingerImageListAdapter extends BaseAdapter {

        ActivityListener activityListener;
        OnSingerClickListener onSingerClickListener;
        SingerList singerList;

        SingerImageListAdapter(ActivityListener activityListener, OnSingerClickListener singerclickListener, SingerList singerList) {
            this.activityListener = activityListener;
            this.singerList = singerList;
            this.onSingerClickListener = singerclickListener;
        }

        /**
         * Swaps the list and tells the GridView to rebind its cells.
         */
        void refresh(SingerList singerList) {
            this.singerList = singerList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return singerList.size();
        }

        @Override
        public Singer getItem(int i) {
            return singerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;
            final Singer singer = singerList.get(i);

            // A null entry gets no binding; the recycled view is handed back as it came.
            if (singer == null) return view;

            // A new cell is inflated only when there is no recycled view. Its child views are
            // looked up once and kept in a Holder stored in the view's tag, so a reused view skips
            // the lookups.
            if (view == null) {
                holder = new Holder(singer.name);
                LayoutInflater inflater
                        = LayoutInflater.from(activityListener.getActivity());
                view = inflater.inflate(R.layout.singer_image_list_view_item, viewGroup, false);

                holder.tvTitle = view.findViewById(R.id.tvName);
                holder.imgBtn = view.findViewById(R.id.imgBtn);

                view.setTag(holder);
            } else holder = (Holder) view.getTag();

            // Everything below is set on every call, because a recycled cell still carries the
            // image, scale type and listeners of the singer it showed before.
            holder.imgBtn.setSquareType("w");
            if (singer.imgBitmap != null) {
                holder.imgBtn.setImageBitmap(singer.imgBitmap);
                holder.imgBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Without a bitmap, the cell shows the launcher icon centred on white instead of a
                // stretched image.
                holder.imgBtn.setBackgroundColor(Color.WHITE);
                holder.imgBtn.setImageResource(R.mipmap.ic_launcher);
                holder.imgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            holder.imgBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSingerClickListener.onClick(singer.name, singer);
                }
            });

            // Dims the button while it is pressed and restores it on release or cancel. Returning
            // false lets the button still handle the touch, so the click listener fires.
            holder.imgBtn.setOnTouchListener(new OnTouchListener() {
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

            holder.tvTitle.setText(singer.name);

            return view;
        }

        private static class Holder {
            /**
             * Name of the singer the cell was first created for; it is not updated when the cell
             * is reused.
             */
            String tag;
            ImgBtnSquare imgBtn;
            TextView tvTitle;

            private Holder(String tag) {
                this.tag = tag;
            }
        }

    }

}

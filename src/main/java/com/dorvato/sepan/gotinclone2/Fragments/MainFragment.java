/*
 * Home screen. It shows the song, singer and favorite counts plus a singer image list.
 * onViewCreated runs super first so that mainDatabase is available, then queries the three counts,
 * fills the statistic text and wires list clicks. The "all" entry opens SingerAllFragment; any
 * other entry records the singer in the interaction database and then opens a singer search. A
 * language broadcast rebuilds the statistic text by querying the song and favorite counts again
 * while reusing the cached singer count. A display broadcast reinitializes the image list.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerImage;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSearchChangeListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSingerClickListener;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Views.SingerImageListView2;

import java.util.List;

public class MainFragment extends BaseFragment {

    private TextView tvSingerSongCount;
    /**
     * Cached in onViewCreated and reused when the text is rebuilt for a new language, so it is not
     * queried again.
     */
    int singerCount;
    private SingerImageListView2 singerImageListView;

    public interface OnSingerImageListCreateListener {
        void onChange(OnSearchChangeListener.State state, List<SingerImage> singerImageList);
    }

    public interface OnSingerListCreateListener {
        void onChange(OnSearchChangeListener.State state, SingerList singerAllList);
    }

    @Override
    public void setTextsAccordingToLanguage() {
        // Queries the song and favorite counts again, so a language change also picks up any
        // changes to those counts.
        tvSingerSongCount.setText(getString(R.string.title_main_statistic, mainDatabase.getInt("select count(*) from gotin_table"),
                singerCount, activityListener.getInteractionDatabase().favCount()));
    }

    @Override
    public void displayUpdate(boolean broadcast) {
        // The first call, with false, does nothing. Only broadcast-driven display changes
        // reinitialize the image list.
        if (broadcast) singerImageListView.reInit(activityListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvSingerSongCount = view.findViewById(R.id.tvSingerCount);
        activityListener.getActivity().setTitle(getString(R.string.app_name));
        int songCount = mainDatabase.getInt("select count(*) from gotin_table");
        int favCount = activityListener.getInteractionDatabase().favCount();
        activityListener.updateHeaderToggle(this);
        singerCount = mainDatabase.getSingerCount();

        tvSingerSongCount.setText(getString(R.string.title_main_statistic, songCount, singerCount, favCount));

        singerImageListView = view.findViewById(R.id.singerImgList);
        singerImageListView.setListener(new OnSingerClickListener() {
            @Override
            public void onClick(String singerImageType, Singer singer) {
                // The list view reports its "all" entry through this type string. Any other value
                // is treated as a single singer.
                if (singerImageType.equals("all")) {
                    activityListener.openFragment(new SingerAllFragment());
                } else {
                    // The click is recorded before navigating.
                    activityListener.getInteractionDatabase().incAndRetStringForDb(singer);
                    // Opens a SINGER-type search and passes the singer's name in both text
                    // arguments.
                    activityListener.openFragment(new SearchFragment().setData(SearchAsyncTask.SearchType.SINGER, singer.name, singer.name));
                }
            }
        }, activityListener);

        displayUpdate(false);
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_main;
    }

    @Override
    public String getNameForBackStack() {
        // Overrides the class-name default with a fixed marker value for the home screen.
        return Miheng.Val.BACK_STACK_ALLOW_EXIT;
    }

}

/*
 * Lists every singer from mainDatabase, sorted with SingerComparator, under a count header, and a
 * tap opens a SearchFragment of that singer's songs. onViewCreated maps each upper-cased first
 * letter to the row of the first singer starting with it. The quick-scroll listener uses that map
 * to jump the list.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvato.sepan.gotinclone2.Adapters.SingerAdapter;
import com.dorvato.sepan.gotinclone2.Classes.Singer;
import com.dorvato.sepan.gotinclone2.Classes.SingerList;
import com.dorvato.sepan.gotinclone2.Comparators.SingerComparator;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.gotinclone2.Interfaces.OnQuickScrollViewLetterChange;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSingerClickListener;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Views.QuickScrollView;

import java.util.Collections;
import java.util.HashMap;

public class SingerAllFragment extends BaseFragment {

    private TextView tv;
    private SingerAdapter singerAdapter;
    private QuickScrollView qs;

    public SingerAllFragment() {
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_all_singers;
    }

    @Override
    public void setTextsAccordingToLanguage() {

    }

    @Override
    public void displayUpdate(boolean broadcast) {
        int textColor = activityListener.getTextColor();

        tv.setTextColor(textColor);

        // After a settings broadcast the quick-scroll view is re-initialised and rows redrawn; on
        // the first display only the text colour is set.
        if (broadcast) {
            qs.reInit(activityListener.getActivity());
            singerAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = activityListener.getActivity();
        activity.setTitle(R.string.title_stranbej_all);
        tv = view.findViewById(R.id.tv);
        final ListView listView = view.findViewById(R.id.listView);
        qs = view.findViewById(R.id.quickScrollView);
        // Brings the quick-scroll view to the front so it is drawn above the list.
        qs.bringToFront();
        SingerList list = mainDatabase.getAllSinger(false);

        Collections.sort(list, new SingerComparator(false));

        // The index loop runs synchronously between start and stop, on the calling thread.
        activityListener.getProgressSimple().start();

        final HashMap<String, Integer> letterIndexes = new HashMap<>();

        // Only the first row per letter is kept, so for a sorted list of Ava, Bea, Bo this gives
        // A→0 and B→1. Each name needs at least one character, since substring(0, 1) throws on an
        // empty string.
        for (int i = 0; i < list.size(); i++) {
            Singer s = list.get(i);
            String firstLetter = s.name.substring(0, 1).toUpperCase();
            if (!letterIndexes.containsKey(firstLetter))
                letterIndexes.put(firstLetter, i);
        }
        activityListener.getProgressSimple().stop();


        tv.setText(String.format(getString(R.string.title_singer_count), list.size()));

        listView.setAdapter(singerAdapter = new SingerAdapter(activityListener.getActivity(), list, new OnSingerClickListener() {
            @Override
            public void onClick(String name, Singer singer) {
                // The singer's name is both the search query and the screen title.
                activityListener.openFragment(new SearchFragment().setData(SearchAsyncTask.SearchType.SINGER, singer.name, singer.name));
            }
        }));

        qs.setListener(new OnQuickScrollViewLetterChange() {
            @Override
            public void onLetterChange(String letter) {
                // A letter with no singers leaves the list where it is.
                if (letterIndexes.containsKey(letter)) {
                    Integer index = letterIndexes.get(letter);
                    if (index != null && index >= 0)
                        listView.setSelection(index);
                }

            }
        });

        // With false, only the text colour is set; the quick-scroll re-init and row redraw are
        // left to later broadcasts.
        displayUpdate(false);
    }
}

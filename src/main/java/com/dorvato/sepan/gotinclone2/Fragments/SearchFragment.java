/*
 * Shows a sorted list of songs (Stran) for one search type and query, with a count header and a
 * letter quick-scroll. onViewCreated builds a cache key from the type name and the query. If
 * SearchListHelper has no entry for that key, it runs SearchAsyncTask, whose START, ADD and END
 * callbacks collect the results, sort them and store them under the key. afterInitList then reads
 * the cached list back, attaches a SearchAdapter and wires the quick-scroll to the cached letter
 * indexes. setData and noQ must be called before the view is created, and onDestroy removes the
 * cache entry.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvato.sepan.gotinclone2.Adapters.SearchAdapter;
import com.dorvato.sepan.gotinclone2.Classes.LastSongList;
import com.dorvato.sepan.gotinclone2.Classes.SearchListHelper;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Comparators.KrdStranComparator;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.gotinclone2.Interfaces.OnQuickScrollViewLetterChange;
import com.dorvato.sepan.gotinclone2.Interfaces.OnSearchChangeListener;
import com.dorvato.sepan.gotinclone2.Interfaces.OnStranClickListener;
import com.dorvato.sepan.gotinclone2.R;
import com.dorvato.sepan.gotinclone2.Views.QuickScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends BaseFragment {
    private TextView textView;
    private ListView listView;
    /**
     * The list is replaced, not cleared: START assigns a fresh ArrayList, and afterInitList
     * replaces it with the list SearchListHelper holds for mapTag.
     */
    public List<Stran> list = new ArrayList<>();
    private QuickScrollView quickScrollView;
    /**
     * With this true (the default) and no query set, onViewCreated stops after finding the views,
     * so no title is set and no search runs; noQ lets a null query be searched.
     */
    private boolean needQuery = true;
    private SearchAdapter searchAdapter;
    private String query = null;
    private SearchAsyncTask.SearchType searchType = SearchAsyncTask.SearchType.NORMAL;
    private String title = null;
    /**
     * The cache key is the type name followed by the query, e.g. NORMAL with query "abc" gives
     * "NORMALabc", and a null query gives "NORMALnull". It stays null if onViewCreated returned
     * early.
     */
    private String mapTag;

    public SearchFragment() {
    }

    @Override
    public int getFragmentResId() {
        return R.layout.fragment_search_results;
    }

    @Override
    public void setTextsAccordingToLanguage() {
        // Before a search ends, list is the initial empty list or the one still being filled, so
        // this count can be partial.
        textView.setText(String.format(getString(R.string.title_song_count), list.size()));
    }

    @Override
    public void displayUpdate(boolean broadcast) {
        int color = activityListener.getTextColor();

        textView.setTextColor(color);

        ListAdapter listAdapter = listView.getAdapter();

        // Only a broadcast re-initialises the quick-scroll and redraws rows; afterInitList passes
        // false. The instanceof check also skips the redraw while no adapter is attached, such as
        // during a running search.
        if (broadcast) {
            quickScrollView.reInit(activityListener.getActivity());
            if (listAdapter instanceof SearchAdapter)
                ((SearchAdapter) listAdapter).notifyDataSetChanged();

        }
    }

    @Override
    public String getNameForBackStack() {
        // The type, query and needQuery together give each distinct search its own back-stack
        // name.
        return "SearchFragment.java, " + searchType.name() + ", " + query + ", " + needQuery;
    }

    /**
     * Returns this so the call can be chained after construction; the third argument becomes the
     * activity title only for SINGER searches, see getTitle.
     */
    public SearchFragment setData(SearchAsyncTask.SearchType searchType, String s, String singerName) {
        this.searchType = searchType;
        this.query = s;
        this.title = singerName;
        return this;
    }

    /**
     * Leaves title as it was.
     */
    public SearchFragment setData(SearchAsyncTask.SearchType searchType, String s) {
        this.searchType = searchType;
        this.query = s;
        return this;
    }

    /**
     * Always resets the type to NORMAL.
     */
    public SearchFragment setData(String query) {
        this.searchType = SearchAsyncTask.SearchType.NORMAL;
        this.query = query;
        return this;
    }

    public SearchFragment noQ() {
        needQuery = false;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ArgSearch", "OnDestroy");
        // Removes this screen's cached result, so opening the same search again re-runs the query;
        // mapTag is still null if onViewCreated returned early.
        SearchListHelper.delete(mapTag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = view.findViewById(R.id.tv);
        listView = view.findViewById(R.id.listView);
        quickScrollView = view.findViewById(R.id.quickScrollView);
        // Singer results get no quick-scroll, matching afterInitList, which wires letter indexes
        // only for other types.
        quickScrollView.setVisibility(searchType == SearchAsyncTask.SearchType.SINGER ? View.GONE : View.VISIBLE);

        if (needQuery && query == null)
            return;

        Activity activity = activityListener.getActivity();
        activity.setTitle(getTitle(searchType));

        mapTag = searchType.name() + query;
        // On a cache hit the task is skipped and the stored list is shown directly.
        if (!SearchListHelper.has(mapTag)) {
            new SearchAsyncTask(activityListener, query, searchType, new OnSearchChangeListener() {
                @Override
                public void onChange(State state, Object... objects) {
                    switch (state) {
                        case START:
                            list = new ArrayList<>();
                            activityListener.getProgressSimple().start();
                            break;
                        case ADD:
                            // Each ADD carries one song as its first argument.
                            list.add((Stran) objects[0]);
                            break;
                        case END:
                            activityListener.getProgressSimple().stop();
                            // A screen left while searching is gone: onDestroy has dropped its cache
                            // entry, and nothing is shown.
                            if (!isAdded()) break;
                            // The list is sorted before it is cached, so the list afterInitList
                            // reads back is in comparator order.
                            Collections.sort(list, new KrdStranComparator());
                            textView.setText(String.format(getString(R.string.title_song_count), list.size()));

                            // afterInitList reads the list back from the helper under the same key
                            // rather than using the field directly.
                            SearchListHelper.add(mapTag, list);
                            afterInitList();
                            break;
                    }

                }
            }).execute();
        } else {
            afterInitList();
        }


    }

    private void afterInitList() {
        this.list = SearchListHelper.getList(mapTag);

        textView.setText(String.format(getString(R.string.title_song_count), list.size()));


        listView.setAdapter(searchAdapter = new SearchAdapter(activityListener, list, query, new OnStranClickListener() {
            @Override
            public void onClick(int position, String searchQuery) {
                SongFragment2 fragment = new SongFragment2();
                // Only DETAIL searches pass the query on as the detail key; all other types
                // pass null.
                String detailKey = searchType == SearchAsyncTask.SearchType.DETAIL ? searchQuery : null;
                // The whole result list and the tapped position are handed on, so the song screen
                // knows where it sits among the results.
                activityListener.openFragment(fragment.setLastSongList(new LastSongList(list, position, detailKey)));
            }
        }, true));

        if (searchType != SearchAsyncTask.SearchType.SINGER) {
            // The letter-to-row map comes from the cache entry stored for this key.
            HashMap<String, Integer> items = SearchListHelper.get(mapTag).letterIndexes;
            setQuickScrollListener(items);
        }

        displayUpdate(false);
    }

    private void setQuickScrollListener(final HashMap<String, Integer> letterIndexes) {
        quickScrollView.setListener(new OnQuickScrollViewLetterChange() {
            @Override
            public void onLetterChange(String letter) {
                // Letters absent from the map, and null or negative indexes, are ignored, leaving
                // the list where it is.
                if (letterIndexes.containsKey(letter)) {
                    Integer index = letterIndexes.get(letter);
                    if (index != null && index >= 0)
                        listView.setSelection(index);
                }
            }
        });
    }

    /**
     * SINGER returns the title given to the three-argument setData, which may be null; any type
     * not listed falls through to an empty string.
     */
    private String getTitle(SearchAsyncTask.SearchType searchType) {
        switch (searchType) {
            case ALL:
                return getString(R.string.title_song_all);
            case FAV:
                return getString(R.string.title_song_fav);
            case SINGER:
                return title;
            case NORMAL:
                return getString(R.string.title_search);
            case DETAIL:
                return getString(R.string.title_search_detail);

        }
        return "";
    }
}

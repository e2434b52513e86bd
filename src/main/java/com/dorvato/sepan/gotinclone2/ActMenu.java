/*
 * Adds the action-bar menu on top of Act0: a settings item toggles the preference fragment, and a
 * SearchView shows up to 50 live database matches in searchListView while typing and opens a
 * SearchFragment on submit. onCreateOptionsMenu stores the menu only at its end, and
 * closeSearchView does nothing until then.
 */
package com.dorvato.sepan.gotinclone2;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.dorvato.sepan.gotinclone2.Adapters.SearchAdapter;
import com.dorvato.sepan.gotinclone2.Classes.LastSongList;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.Fragments.SearchFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SongFragment2;
import com.dorvato.sepan.gotinclone2.Interfaces.OnStranClickListener;

import java.util.List;

public abstract class ActMenu extends Act0{

    Menu menu;
    SearchView searchView;
    ListView searchListView;



    @Override
    public void closeSearchView() {
        if(menu != null){
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            if(searchView != null){
                //clear query and collapse
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already set the layout containing this list.
        searchListView = findViewById(R.id.searchListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        menu.findItem(R.id.menu_setting).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returning false leaves the click unconsumed, so normal menu item handling still
                // follows.
                toogleVisibilityOfPrefFragment();
                return false;
            }
        });

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Trimmed length must exceed 2, unlike onQueryTextChange, which counts spaces: "
                // ab" fills the list but submitting it opens nothing.
                if(query != null && query.trim().length() > 2){
                    openFragment(new SearchFragment().setData(query));
                }
                // Returning false lets SearchView carry out its default submit behaviour as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.length() > 2){
                    searchListView.setVisibility(View.VISIBLE);
                    // Capped at 50 rows for the dropdown.
                    List<Stran> results = mainDatabase.search(newText,50);

                    searchListView.setAdapter(new SearchAdapter(ActMenu.this, results, newText, new OnStranClickListener() {
                        @Override
                        public void onClick(int position, String query) {
                            // A tap re-runs the search with a null limit and passes that list and
                            // the tapped position to a LastSongList for SongFragment2.
                            openFragment(new SongFragment2()
                                    .setLastSongList(new LastSongList(mainDatabase.search(newText,null),
                                            position, null)));
                        }
                    },false));
                }
                else{
                    // Queries of 2 characters or fewer hide the list, e.g. when the field is
                    // cleared.
                    searchListView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Looks up the framework's search_button id by name at runtime; getIdentifier returns 0
        // when no such id exists.
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        // Get the search button image
        ImageView v = searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.ic_menu_bar_search);
        // Stored last, so closeSearchView only acts once the menu is fully set up.
        this.menu = menu;
        return true;

    }
}

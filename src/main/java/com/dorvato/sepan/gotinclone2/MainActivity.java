/*
 * Main screen. onCreate sets an alarm if none is set and creates the notification channel. It then
 * picks the first fragment: a song screen when launched with pref_song_today and a StranId,
 * otherwise MainFragment. After that it wires the drawer toggle and the navigation listener, then
 * applies colours and localized menu titles. displayUpdate recolours the toolbar, drawer, header,
 * icons and status bar from the saved preferences, and ActPref's receiver calls it again on
 * display changes. onBackPressed closes any open overlay first, then pops fragments until the
 * entry named BACK_STACK_ALLOW_EXIT, where it finishes.
 */
package com.dorvato.sepan.gotinclone2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.dorvato.sepan.gotinclone2.Classes.LastSongList;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Fragments.BaseFragment;
import com.dorvato.sepan.gotinclone2.Fragments.MainFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SongFragment2;
import com.dorvato.sepan.gotinclone2.Notification.NotificationUtils;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActSong {
    /**
     * ColorStateList uses the first matching state set, so enabled items always take the first
     * colour.
     */
    ColorStateList colorStateListWhite = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, //enabled
                            new int[]{-android.R.attr.state_enabled}, //disabled
                            new int[]{-android.R.attr.state_checked}, //unchecked
                            new int[]{android.R.attr.state_pressed}  //pressed
                    },
                    new int[]{Color.WHITE, Color.GRAY, Color.GRAY, Color.WHITE}
            );
    /**
     * Counterpart of colorStateListWhite for black text; displayUpdate picks one of the two by the
     * text colour.
     */
    ColorStateList colorStateListBlack = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_enabled}, //enabled
                    new int[]{-android.R.attr.state_enabled}, //disabled
                    new int[]{-android.R.attr.state_checked}, //unchecked
                    new int[]{android.R.attr.state_pressed}  //pressed
            },
            new int[]{Color.BLACK, Color.GRAY, Color.GRAY, Color.BLACK}
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default first screen, replaced only when a notification launch carries a valid song id.
        BaseFragment firstFragment = new MainFragment();
        Intent intent = getIntent();
        //============ Set Up Alarm
        if (!NotificationUtils.isAlarmSet(this)) {
            NotificationUtils.setAlarm(this);
        } else {
            Log.d("ArgCih", "Alarm already set");
        }
        NotificationUtils.createNotifChannel(this);

        // setup first fragment
        if (intent != null && intent.getBooleanExtra("pref_song_today", false)) { // bi notification vekiriyan
            // An id of -1 marks a missing extra. A real id builds a list holding just that Stran,
            // with index 0 as the starting position.
            int stranId = intent.getIntExtra("StranId", -1);
            if (stranId != -1) {
                List<Stran> currentList = new ArrayList<>();
                currentList.add(mainDatabase.get(stranId));
                firstFragment = new SongFragment2().setLastSongList(new LastSongList(currentList, 0, null));
            }
        }
        // The entry name must stay equal to the one checked in onBackPressed, so Back on the first
        // fragment finishes instead of popping to an empty container. A re-created activity keeps
        // its restored screens; only the song of the day, whose list is not kept, is opened again.
        if (savedInstanceState == null || !(firstFragment instanceof MainFragment))
            fragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, firstFragment)
                    .addToBackStack(Miheng.Val.BACK_STACK_ALLOW_EXIT) // must match the name checked in onBackPressed
                    .commitAllowingStateLoss();
        //============== INITIALIZE DRAWER
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.command_navigation_drawer_open, R.string.command_navigation_drawer_close)
        {
            // Opening the drawer hides the preferences panel without animation, so the two never
            // overlap.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hidePrefFragment(false);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // On close, nav_hidden is marked as checked, so no visible menu item stays
                // highlighted.
                navigationView.setCheckedItem(R.id.nav_hidden);
            }
        };
        // The header toggle starts in the MainFragment state, even when a song screen was opened
        // first.
        updateHeaderToggle(new MainFragment());
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each menu pick maps its id to a fragment, opens it and updates the toggle;
                // returning true lets the item show as selected.
                BaseFragment selectedBaseFragment = getFragmentByResId(menuItem.getItemId());
                openFragment(selectedBaseFragment);
                updateHeaderToggle(selectedBaseFragment);
                return true;
            }
        });
        // A null tint keeps the icons' own colours, which displayUpdate swaps between white and
        // dark drawables.
        navigationView.setItemIconTintList(null);
        // Passes false because the views were only just set up here; later changes arrive through
        // ActPref's receiver with true.
        displayUpdate(false);
        setTextsAccordingToLanguage();
    }

    @Override
    protected void setTextsAccordingToLanguage() {
        // Titles are reloaded from resources, so a language change reaches the drawer without
        // recreating the activity.
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_home).setTitle(getString(R.string.title_mainpage));
        menu.findItem(R.id.nav_search_detail).setTitle(getString(R.string.title_search_detail));
        menu.findItem(R.id.nav_stran_fav).setTitle(getString(R.string.title_song_fav));
        menu.findItem(R.id.nav_stran_all).setTitle(getString(R.string.title_song_all));
        menu.findItem(R.id.nav_stranbej_all).setTitle(getString(R.string.title_stranbej_all));
        menu.findItem(R.id.nav_send_mail).setTitle(getString(R.string.command_send_mail));
        menu.findItem(R.id.nav_about).setTitle(getString(R.string.title_about));
    }

    @Override
    protected void displayUpdate(boolean isViewsCreated) {
        // Index 1 of the pair colours the toolbar, the app bar and the status bar, and the header
        // gradient runs 1, 0, 1.
        int[] songColorPair = Miheng.getStatusBarColorPair(this,mihengPreferences);
        int dialogColor = Miheng.getBackgroundColor(this,mihengPreferences);
        int textColor = getTextColor();
        toolbar.setBackgroundColor(songColorPair[1]);
        appBarLayout.setBackgroundColor(songColorPair[1]);
        backImgColorView.setBackgroundColor(dialogColor);
        navigationView.setBackgroundColor(dialogColor);
        View headerView = navigationView.getHeaderView(0);
        // Menu colours, icons and the status bar are all skipped when there is no header view.
        if (headerView != null) {
            headerView.setBackground(Func.getGradientDrawable(songColorPair[1],songColorPair[0],songColorPair[1]));
            // Only exactly Color.BLACK counts as dark text; any other colour selects the white
            // list and the white icons.
            navigationView.setItemTextColor(textColor == Color.BLACK ? colorStateListBlack : colorStateListWhite);
            Menu menu = navigationView.getMenu();
            boolean isTextColorWhite = textColor!=Color.BLACK;
            menu.findItem(R.id.nav_home).setIcon(isTextColorWhite?R.drawable.ic_menu_home_white:R.drawable.ic_menu_home);
            menu.findItem(R.id.nav_search_detail).setIcon(isTextColorWhite?R.drawable.ic_menu_search_detail_white:R.drawable.ic_menu_search_detail);
            menu.findItem(R.id.nav_stran_fav).setIcon(isTextColorWhite?R.drawable.ic_menu_stran_fav_white:R.drawable.ic_menu_stran_fav);
            menu.findItem(R.id.nav_stran_all).setIcon(isTextColorWhite?R.drawable.ic_menu_stran_all_white:R.drawable.ic_menu_stran_all);
            menu.findItem(R.id.nav_stranbej_all).setIcon(isTextColorWhite?R.drawable.ic_menu_stranbej_all_white:R.drawable.ic_menu_stranbej_all);
            menu.findItem(R.id.nav_send_mail).setIcon(isTextColorWhite?R.drawable.ic_menu_send_white:R.drawable.ic_menu_send);
            menu.findItem(R.id.nav_about).setIcon(isTextColorWhite?R.drawable.ic_menu_about_white:R.drawable.ic_menu_about);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(songColorPair[1]);
            } else Log.d("ArgCih", "SDK_INT < 21");
        } else Log.d("ArgCih", "HeaderView null");
    }

    @Override
    public void onBackPressed() {
        if ((drawer != null && drawer.isDrawerOpen(GravityCompat.START))// drawer akreya?
                || (searchView != null && !searchView.isIconified()) //yanji SearchView açikmi?
                || (prefFragment != null && prefFragment.isVisible())) {// Yanji PrefFragment açik?
            // Each Back press closes one overlay, in the order drawer, preferences panel, then
            // search view, even though the test above checks search before the panel.
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawer(GravityCompat.START);
            else if (prefFragment != null && prefFragment.isVisible())
                hidePrefFragment(true);
            else if (searchView != null && !searchView.isIconified()) {
                closeSearchView();
            }
        } else { //that's mean all close
            // With entries present, the name of the top entry decides between finishing and
            // popping; with none, the default Back handling runs.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                String currentEntryName = Func.getLastFragmentBackStackEntry(fragmentManager).getName();
                // A null name or BACK_STACK_ALLOW_EXIT means the first fragment is on top, so the
                // activity ends.
                if (currentEntryName == null || currentEntryName.equals(Miheng.Val.BACK_STACK_ALLOW_EXIT)) {
                    finish();
                } else {
                    // Popping shows the fragment below, and Back keeps doing this until the first
                    // entry is on top.
                    fragmentManager.popBackStack();
                }
            } else super.onBackPressed();
        }
    }


}

/*
 * Base activity that, in onCreate, inflates the main layout, loads preferences, applies the saved
 * language and wires the toolbar, drawer, databases and shared views, then hands them to fragments
 * through the ActivityListener methods. openFragment replaces the content of nav_host_fragment and
 * records a back-stack entry named by the fragment, skipping the transaction when the top entry
 * already carries that name. updateHeaderToggle switches the toolbar between the drawer indicator
 * and a back arrow. toggle is not assigned here, so it must be set before updateHeaderToggle runs.
 */
package com.dorvato.sepan.gotinclone2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.InteractionDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.SearchAsyncTask;
import com.dorvato.sepan.gotinclone2.Fragments.AboutFragment;
import com.dorvato.sepan.gotinclone2.Fragments.BaseFragment;
import com.dorvato.sepan.gotinclone2.Fragments.MainFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SearchDetailFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SearchFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SendMailFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SingerAllFragment;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.dorvato.sepan.gotinclone2.Views.ArgProgressSimple;
import com.dorvato.sepan.gotinclone2.Views.ArgYoutubeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public abstract   class Act0 extends AppCompatActivity implements ActivityListener {

    static { //for vector images
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    Toolbar toolbar;
    /**
     * Not assigned in this class; updateHeaderToggle dereferences it on every call.
     */
    ActionBarDrawerToggle toggle;
    DrawerLayout drawer;
    ActionBar actionBar;
    NavigationView navigationView;
    MainDatabase mainDatabase;
    InteractionDatabase interactionDb;
    MihengPreferences mihengPreferences;
    ArgYoutubeView argYoutubeView;
    AppBarLayout appBarLayout;
    Window window;
    View backImgColorView;
    /**
     * Null until openFragment or setCurrentFragment assigns it.
     */
    BaseFragment currentFragment;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main);
        setTitle("");//to prevent displaying strange default title

        mihengPreferences = new MihengPreferences(this).init(); //must be before func.changelanguage line below
        Func.changeLanguageCode(this, Miheng.getLangCode(mihengPreferences.get("pref_lang_value"))); //getLangCode function needs mihengPreferences class filled

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        window = getWindow();
        // Created eagerly here; the getters below also create them lazily if called earlier.
        mainDatabase = new MainDatabase(this);
        interactionDb = new InteractionDatabase(this);
        fragmentManager = getSupportFragmentManager();

        argYoutubeView = findViewById(R.id.argYoutubeView);
        appBarLayout = findViewById(R.id.appBarLayout);
        backImgColorView = findViewById(R.id.backImgColorView);

        drawer = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        // Valid only because setSupportActionBar(toolbar) ran above, so this returns the
        // toolbar-backed action bar.
        actionBar = getSupportActionBar();
    }

    protected abstract void displayUpdate(boolean show);

    @Override
    public void updateHeaderToggle(BaseFragment fragment){
        // Only MainFragment gets the drawer indicator; clearing the navigation listener lets a tap
        // open the drawer instead of going back.
        if(fragment instanceof MainFragment ){
            toggle.setDrawerIndicatorEnabled(true);//ارانه شروع درکشو را فعال کنید
            toggle.setToolbarNavigationClickListener(null);
            actionBar.setDisplayHomeAsUpEnabled(false);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        }
        else{
            toggle.setDrawerIndicatorEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);//دکمه بازگشت فعال
            // The null check installs the back-press listener once and reuses it on later calls.
            if(toggle.getToolbarNavigationClickListener() == null){
                toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)  {
                        onBackPressed();
                    }
                });
            }
        }
    }

    protected abstract void setTextsAccordingToLanguage();

    @Override
    public MihengPreferences getMihengPreferences() {
        // Fallback for calls before onCreate; unlike onCreate, this path does not call init().
        if(mihengPreferences == null){
            mihengPreferences = new MihengPreferences(this);
        }
        return mihengPreferences;
    }

    @Override
    public ArgYoutubeView getYoutubeView() {
        return argYoutubeView;
    }

    @Override
    public ArgProgressSimple getProgressSimple() {
        // Looked up on each call rather than cached; null before setContentView or if the layout
        // lacks the id.
        return findViewById(R.id.argProgressSimple);
    }

    @Override
    public MainDatabase getMainDatabase() {
        // Lazy creation covers calls made before onCreate has run.
        if(mainDatabase == null){
            mainDatabase = new MainDatabase(this);
        }
        return mainDatabase;
    }

    @Override
    public InteractionDatabase getInteractionDatabase() {
        if(interactionDb == null)
            interactionDb = new InteractionDatabase(this);
        return interactionDb;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Compares the top back-stack entry's name with the fragment's name, e.g. a top entry "X" and
     * a fragment named "X" gives true; an empty stack gives false, and a top entry with a null
     * name also counts as the same.
     */
    public boolean isTheSameFragment(BaseFragment fragment){
        if(fragmentManager.getBackStackEntryCount() < 1)
            return false;
        String name = Func.getLastFragmentBackStackEntry(fragmentManager).getName();
        return name == null ||  name.equals(fragment.getNameForBackStack());
    }

    @Override
    public void openFragment(BaseFragment fragment) {
        // The keyboard, preference fragment, search view and drawer are closed even when the
        // fragment is null or already showing.
        Func.hideKeyboard(this);
        hidePrefFragment(false);
        if(fragment != null && !isTheSameFragment(fragment)){
            currentFragment = fragment;
            fragmentManager.beginTransaction()
                    .replace(R.id.nav_host_fragment, fragment)
                    .addToBackStack(fragment.getNameForBackStack()).commit();
        }
        closeSearchView();

        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment){
        currentFragment = fragment;
    }

    @Override
    public BaseFragment getCurrentFragment(){
        return currentFragment;
    }


    /**
     * Maps a drawer menu id to a new fragment instance; any other id returns null, which
     * openFragment skips apart from closing views.
     */
    public BaseFragment getFragmentByResId(int menuId){
        switch (menuId) {
            case R.id.nav_home:
                return new MainFragment();
            case R.id.nav_stran_all:
                return new SearchFragment().setData(SearchAsyncTask.SearchType.ALL, null).noQ();
            case R.id.nav_stran_fav:
                return new SearchFragment().setData(SearchAsyncTask.SearchType.FAV, null).noQ();
            case R.id.nav_stranbej_all:
                return new SingerAllFragment();
            case R.id.nav_search_detail:
                return new SearchDetailFragment();
            case R.id.nav_send_mail:
                return new SendMailFragment();
            case R.id.nav_about:
                return new AboutFragment();
        }
        return null;
    }

}

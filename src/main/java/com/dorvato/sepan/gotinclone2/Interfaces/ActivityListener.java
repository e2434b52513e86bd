/*
 * Contract for the hosting activity that fragments, tasks and dialogs use to reach shared parts:
 * the databases and preferences, the YouTube and progress views, text colour settings, the current
 * fragment, search closing, and showing or hiding the preference fragment.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

import android.app.Activity;

import com.dorvato.sepan.gotinclone2.Classes.TextColorValues;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.InteractionDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Fragments.BaseFragment;
import com.dorvato.sepan.gotinclone2.Views.ArgProgressSimple;
import com.dorvato.sepan.gotinclone2.Views.ArgYoutubeView;

public interface ActivityListener {
    public void setCurrentFragment(BaseFragment fragment);

    public BaseFragment getCurrentFragment();

    public MainDatabase getMainDatabase();

    /**
     * GetMp3UrlAsyncTask and StranSelectionDialog use the returned activity for the UI thread, the
     * package name and the dialog's context.
     */
    public Activity getActivity();

    public InteractionDatabase getInteractionDatabase();

    public MihengPreferences getMihengPreferences();

    public ArgYoutubeView getYoutubeView();

    public ArgProgressSimple getProgressSimple();

    public void closeSearchView();

    public int getTextColor();

    public TextColorValues getTextColorValues();

    /**
     * With isAnim false the preference fragment is hidden at once, without animation.
     */
    public void hidePrefFragment(boolean isAnim);

    public void showPrefFragment();

    public void openFragment(BaseFragment fragment);

    public void toogleVisibilityOfPrefFragment();

    public void updateHeaderToggle(BaseFragment fragment);
}

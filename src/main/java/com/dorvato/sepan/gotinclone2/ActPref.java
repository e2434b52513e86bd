/*
 * Abstract activity layer that hosts the preferences fragment in R.id.pref_frame_layout. onCreate
 * adds the fragment already hidden, and showPrefFragment, hidePrefFragment and
 * toogleVisibilityOfPrefFragment later show or hide it with fragment transactions. onCreate also
 * registers a receiver for display and language changes: a display change reruns
 * displayUpdate(true), and a language change refreshes the texts of the activity and of the
 * current fragment. The receiver registered in onCreate is unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.dorvato.sepan.gotinclone2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorvato.sepan.gotinclone2.Classes.TextColorValues;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Fragments.PrefFragment;

public abstract class ActPref extends ActMenu {
    //========= PREF FRAGMENT
    PrefFragment prefFragment;
    View prefFragmentAsView;
    /**
     * Hears the two Miheng.Key actions that onCreate adds to its IntentFilter.
     */
    BroadcastReceiver prefDisplayChangeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored, and any other action string leaves the screen
            // unchanged.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Miheng.Key.PREF_BROADCAST_DISPLAY_CHANGE)) {
                    Log.d("ArgCih", "prefDisplayChangeBroadcast display changed");
                    // Passes true because the views already exist by now, while the first call
                    // from a subclass's onCreate passes false.
                    displayUpdate(true);
                } else if (action.equals(Miheng.Key.PREF_BROADCAST_LANG_CHANGE)) {
                    Log.d("ArgCih", "prefDisplayChangeBroadcast lang changed");
                    setTextsAccordingToLanguage();
                    // When no fragment is current, only the activity's own texts are refreshed.
                    if (currentFragment != null)
                        currentFragment.setTextsAccordingToLanguage();
                }
            }
        }
    };

    //======== UPDATE UI
    @Override
    public int getTextColor() {
        // The colour is read from the stored preferences on each call, so it follows the latest
        // display setting.
        return Miheng.getTextColor(this, mihengPreferences);
    }

    //============ USER
    @Override
    public TextColorValues getTextColorValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //============ PREF FRAGMENT
        prefFragment = new PrefFragment();
        prefFragment.setActivityListener(this);
        prefFragmentAsView = findViewById(R.id.pref_frame_layout);
        // Adding and hiding in one transaction creates the fragment and its view but keeps it off
        // screen until showPrefFragment runs; replace also drops any fragment already in that
        // container.
        fragmentManager.beginTransaction()
                .replace(R.id.pref_frame_layout, prefFragment)
                .hide(prefFragment)
                .commit();
        // One receiver handles both actions and stays registered from here until onDestroy.
        IntentFilter intentFilterDisplayChange = new IntentFilter();
        intentFilterDisplayChange.addAction(Miheng.Key.PREF_BROADCAST_DISPLAY_CHANGE);
        intentFilterDisplayChange.addAction(Miheng.Key.PREF_BROADCAST_LANG_CHANGE);
        registerReceiver(prefDisplayChangeBroadcast, intentFilterDisplayChange);
    }


    //region HIDE - SHOW PREF FRAGMENT

    @Override
    public void showPrefFragment() {
        // When the fragment is already visible, no transaction runs, so repeated calls do not
        // replay the animation.
        if (!prefFragment.isVisible()) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.pref_anim_in, R.anim.pref_anim_in)
                    .show(prefFragment)
                    .commit();
        }
    }

    @Override
    public void hidePrefFragment(boolean isAnim) {
        // Does nothing when the fragment is null or already hidden.
        if (prefFragment != null && prefFragment.isVisible()) {
            // The branch without animation still sets pref_anim_nothing animations, so the panel
            // disappears at once; MainActivity's drawer uses this when it opens.
            if (isAnim) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.pref_anim_out, R.anim.pref_anim_out)
                        .hide(prefFragment)
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.pref_anim_nothing, R.anim.pref_anim_nothing)
                        .hide(prefFragment)
                        .commit();
            }
        }
    }

    @Override
    public void toogleVisibilityOfPrefFragment() {
        // The dialog background is set only on the first toggle after the view exists, because
        // later toggles find a non-null background.
        if (prefFragment.getView() != null && prefFragment.getView().getBackground() == null) {
            prefFragment.getView().setBackgroundResource(R.drawable.back_dialog_setting);
        }
        if (prefFragment.isVisible()) {
            hidePrefFragment(true);
        } else {
            showPrefFragment();
        }
    }
    //endregion


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(prefDisplayChangeBroadcast);
    }
}

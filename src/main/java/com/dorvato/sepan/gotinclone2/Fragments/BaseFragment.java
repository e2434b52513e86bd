/*
 * Abstract base for the app's screens. It inflates the layout that the subclass names and obtains
 * the hosting activity as an ActivityListener, which supplies the shared preferences and database
 * handles. The lifecycle order matters: onAttach stores the listener before onCreate dereferences
 * it. onCreate registers a receiver for display-change and language-change broadcasts, and
 * onDestroy unregisters it. The receiver forwards these broadcasts to the subclass's
 * displayUpdate(true) and setTextsAccordingToLanguage. The options menu shows or hides items
 * depending on which layout the subclass reports.
 */
package com.dorvato.sepan.gotinclone2.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Interfaces.ActivityListener;
import com.dorvato.sepan.gotinclone2.R;

/***
 * eğer çeviri yapılacak start işlemleri yapılacaksa onViewCreated'da,
 * burada tanımlı olan fonksiyonlar çözülecekse onViewCreated'da super çağırılmalı
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onAttach. If the host does not implement ActivityListener, the cast failure is
     * only printed, this stays null, and onCreate's first dereference throws NullPointerException.
     */
    ActivityListener activityListener;
    MainDatabase mainDatabase;
    MihengPreferences mihengPreferences;


    public abstract int getFragmentResId();

    // called when the app language changes
    public abstract void setTextsAccordingToLanguage();

    // broadcast: onViewCreated da ilk defa çağrıldı mı yoksa preferencelerle mi çağrıldı
    public abstract void displayUpdate(boolean trueIfBroadcastElseFalse);


    /**
     * The default back-stack name is the fully qualified class name, so each subclass gets a
     * distinct entry unless it overrides this method.
     */
    public String getNameForBackStack() {
        return this.getClass().getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Safe to call here because onAttach always runs before onCreate.
        mihengPreferences = activityListener.getMihengPreferences();
        mainDatabase = activityListener.getMainDatabase();
        activityListener.setCurrentFragment(this);
        // Clears the title. Subclasses set their own title later in onViewCreated.
        activityListener.getActivity().setTitle("");
        // Without this call, onCreateOptionsMenu below would never be invoked for this fragment.
        setHasOptionsMenu(true);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Miheng.Key.PREF_BROADCAST_DISPLAY_CHANGE);
        filter1.addAction(Miheng.Key.PREF_BROADCAST_LANG_CHANGE);
        // Registered on the activity for the fragment's whole life, from onCreate to onDestroy.
        // Broadcasts can therefore arrive while the fragment sits on the back stack.
        activityListener.getActivity().registerReceiver(prefDisplayChangeBroadcast, filter1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the handles again if they were still null when onCreate ran. Subclasses that skip
        // super.onViewCreated miss this step.
        if (mainDatabase == null) {
            mainDatabase = activityListener.getMainDatabase();
        }
        if (mihengPreferences == null) {
            mihengPreferences = activityListener.getMihengPreferences();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getFragmentResId(), container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            activityListener = (ActivityListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * this broadcast work are listed to below:
     * 1- displayUpdate when display preferences change
     * 2- setTextsAccordingToLanguage when the language changes
     */

    private BroadcastReceiver prefDisplayChangeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) return;

            if (action.equals(Miheng.Key.PREF_BROADCAST_DISPLAY_CHANGE)) {
                // Passes true so the subclass can tell a preference-driven update from its own
                // first call.
                displayUpdate(true);              //settings-display' da bir değişiklik yapıldı
            } else if (action.equals(Miheng.Key.PREF_BROADCAST_LANG_CHANGE)) {
                setTextsAccordingToLanguage();    //dil değişti tekrar ayarla ...

            }
        }
    };


    @Override
    public void onDestroy() {
        activityListener.getActivity().unregisterReceiver(prefDisplayChangeBroadcast);//no receive now
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Example: for fragment_song, fav, font, play and share are shown and search is hidden.
        // For any other layout this is reversed, and send appears only for fragment_mail. The menu
        // must contain all six ids, or findItem returns null.
        final boolean isSongFragment = getFragmentResId() == R.layout.fragment_song;

        menu.findItem(R.id.menu_fav).setVisible(isSongFragment);
        menu.findItem(R.id.menu_font_edit).setVisible(isSongFragment);
        menu.findItem(R.id.menu_play).setVisible(isSongFragment);
        menu.findItem(R.id.menu_share).setVisible(isSongFragment);
        menu.findItem(R.id.menu_search).setVisible(!isSongFragment);
        menu.findItem(R.id.menu_send).setVisible(getFragmentResId() == R.layout.fragment_mail);
    }
}

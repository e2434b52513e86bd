/*
 * Tests the settings pane that MainActivity hosts in pref_frame_layout: the toolbar gear shows and
 * hides it, opening the drawer hides it, colour choices repaint the UI, and a language choice
 * relabels at once and after a restart. gear() runs the toolbar item and choose() replays what a
 * ListPreference dialog does on a choice. Each helper then drains the main looper so work posted
 * by the listeners has run before anything is asserted. setUp installs the bundled database so the
 * home screen has counts to show.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.ListPreference;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.Fragments.PrefFragment;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings pane: the gear, colours and languages, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PrefFragmentTest {
    /**
     * Assigned in setUp for each test.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a fresh application, so the database is installed again
        // every time.
        context = RuntimeEnvironment.getApplication();
        TestData.installBundledDb(context);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; without it, UI work posted by a listener would
        // not have happened yet when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PrefFragment pane(MainActivity activity) {
        // Found by container id; the cast fails if another fragment type occupies the frame.
        return (PrefFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pref_frame_layout);
    }

    /** What the list dialog does on a choice: the change listener first, then the stored value. */
    private static void choose(MainActivity activity, String key, String value) {
        // findPreference returns null for an unknown key, which would fail on the next line.
        ListPreference preference = pane(activity).findPreference(key);
        // A value the listener rejects by returning false is not stored, just as a real dialog
        // keeps the old value.
        if (preference.callChangeListener(value)) preference.setValue(value);
        idle();
    }

    private static void gear(MainActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        idle();
    }

    @Test
    public void gearShowsAndHidesThePaneAndTheDrawerHidesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pane exists from the start but is hidden.
        assertFalse(pane(activity).isVisible());
        gear(activity);
        assertTrue(pane(activity).isVisible());
        gear(activity);
        assertFalse(pane(activity).isVisible());

        // The pane is shown again so that opening the drawer is what hides it.
        gear(activity);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        assertFalse(pane(activity).isVisible());
    }

    @Test
    public void coloursRepaintTheBarsTheDrawerAndTheOpenScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        idle();
        // Opening the all-songs list gives an open screen whose text colour the back colour must
        // change.
        drawer.getMenu().performIdentifierAction(R.id.nav_stran_all, 0);
        // Waits until tv has text, which means the list is showing its count.
        TestData.waitFor(() -> activity.findViewById(R.id.tv) != null
                && ((TextView) activity.findViewById(R.id.tv)).length() > 0);
        TextView count = activity.findViewById(R.id.tv);

        // With "6" as the bar colour the test expects material green 600 on the toolbar and app
        // bar, and green 200 in the middle of the header gradient.
        choose(activity, Miheng.Key.STATUSBAR_COLOR, "6");
        int dark = ContextCompat.getColor(context, R.color.material_600_green);
        int light = ContextCompat.getColor(context, R.color.material_200_green);
        assertEquals(dark, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(dark, ((ColorDrawable) activity.findViewById(R.id.appBarLayout).getBackground()).getColor());
        // The drawer header is a three-stop gradient, dark, light, dark.
        assertArrayEquals(new int[]{dark, light, dark},
                ((GradientDrawable) drawer.getHeaderView(0).getBackground()).getColors());

        // Before the back colour changes the count text is black; choosing "6" is expected to turn
        // that text and the drawer's item text white on a black drawer.
        assertEquals(Color.BLACK, count.getCurrentTextColor());
        choose(activity, Miheng.Key.BACK_COLOR, "6");
        assertEquals(Color.WHITE, count.getCurrentTextColor());
        assertEquals(Color.WHITE, drawer.getItemTextColor().getDefaultColor());
        assertEquals(Color.BLACK, ((ColorDrawable) drawer.getBackground()).getColor());
    }

    @Test
    public void languageRelabelsAtOnceAndIsKeptForTheNextStart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        idle();
        TextView home = activity.findViewById(R.id.tvSingerCount);
        // At first the home line is in English, the default locale of the test environment.
        assertEquals("21 songs, 7 singers, 0 favourites", home.getText().toString());

        // The choice is expected to relabel the drawer menu, the home statistics and the pane's
        // own titles without a restart.
        choose(activity, Miheng.Key.LANG, Miheng.Val.KURMANCI);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        assertEquals("Destpêk", drawer.getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals("21 stran, 7 stranbêj, 0 bijarte", home.getText().toString());
        assertEquals("Ziman", pane(activity).findPreference(Miheng.Key.LANG).getTitle().toString());
        // The first activity is fully torn down, so the next start can rely only on what was
        // stored.
        first.pause().stop().destroy();

        // A new activity must show the Kurmancî labels, which shows the language choice was
        // stored.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        drawer = next.findViewById(R.id.nav_view);
        assertEquals("Hemû stran", drawer.getMenu().findItem(R.id.nav_stran_all).getTitle().toString());
        assertEquals("21 stran, 7 stranbêj, 0 bijarte",
                ((TextView) next.findViewById(R.id.tvSingerCount)).getText().toString());
    }

    /** Each offered language reaches its own strings, the three-letter codes too. */
    @Test
    public void everyOfferedLanguageHasItsStrings() {
        // Pairs of stored language value and the title_mainpage text expected for it.
        String[][] expected = {{Miheng.Val.KURMANCI, "Destpêk"}, {Miheng.Val.DIMILI, "Keye"},
                {Miheng.Val.SORANI, "سەرەتا"}, {Miheng.Val.TURKCE, "Ana sayfa"},
                {Miheng.Val.ENGLISH, "Home"}, {Miheng.Val.DEUTSCH, "Startseite"}};
        for (String[] language : expected) {
            // getLangCode maps the stored value to a locale code and changeLanguageCode applies it
            // to this context, so the next getString on the same context must return that
            // language's text.
            Func.changeLanguageCode(context, Miheng.getLangCode(language[0]));
            assertEquals(language[1], context.getString(R.string.title_mainpage));
        }
    }
}

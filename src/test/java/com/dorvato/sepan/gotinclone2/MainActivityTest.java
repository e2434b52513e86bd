/*
 * Robolectric tests that drive MainActivity as a user would: starting with and without the bundled
 * database, and keeping the screen in nav_host_fragment through recreation and back presses. Each
 * test builds a fresh activity with buildActivity(...).setup(), which runs create, start and
 * resume. The open helper picks a drawer item and screen reads the current fragment back from the
 * fragment manager. Actions come first, then TestData.waitFor, and only then are views read.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvato.sepan.gotinclone2.Fragments.AboutFragment;
import com.dorvato.sepan.gotinclone2.Fragments.MainFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SearchFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SongFragment2;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context that installBundledDb writes through; it is used before the activity
     * is built, so the database is in place when setup() runs onCreate.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensOnBundledDatabaseWithItsStatistics() throws Exception {
        // Must run before buildActivity, because the statistics line is expected to be filled in
        // as the activity starts.
        TestData.installBundledDb(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.waitFor(() -> true);
        TextView statistics = activity.findViewById(R.id.tvSingerCount);
        // Expects title_main_statistic formatted with the bundled song count, the singer count and
        // zero favourites.
        assertEquals(context.getString(R.string.title_main_statistic,
                TestData.BUNDLED_SONGS, TestData.BUNDLED_SINGERS, 0), statistics.getText().toString());
    }

    @Test
    public void withoutTheSongsFileTheMainScreenAsksToTryAgain() throws Exception {
        // No installBundledDb here, so the activity starts without the songs database; the test
        // expects MainFragment to stay and an alert asking to try again.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.waitFor(() -> true);
        assertTrue(screen(activity) instanceof MainFragment);
        // getLatestAlertDialog is the last dialog Robolectric recorded; if none was shown this
        // fails with a NullPointerException rather than an assertion.
        assertEquals(context.getString(R.string.command_problem_try_again),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aRecreatedActivityKeepsItsScreensAndASongWithoutItsListStepsBackOnce() throws Exception {
        TestData.installBundledDb(context);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // About is opened first so it sits under the later screens; the back presses at the end
        // check the order search, about, main, then finish.
        open(controller.get(), R.id.nav_about);
        // recreate() rebuilds the activity as a configuration change does, and controller.get()
        // then returns the new instance, which is why each lambda calls controller.get() instead
        // of keeping the old one.
        controller.recreate();
        TestData.waitFor(() -> true);
        assertTrue(screen(controller.get()) instanceof AboutFragment);

        open(controller.get(), R.id.nav_stran_all);
        // The adapter is set only once the songs have loaded, so the wait covers both the view and
        // its adapter; clicking earlier would find no child row.
        TestData.waitFor(() -> controller.get().findViewById(R.id.listView) != null
                && ((ListView) controller.get().findViewById(R.id.listView)).getAdapter() != null);
        ((ListView) controller.get().findViewById(R.id.listView)).getChildAt(0).performClick();
        TestData.waitFor(() -> screen(controller.get()) instanceof SongFragment2);
        // Recreated while a song is showing, the song screen is expected to step back one screen
        // to SearchFragment and show exactly one toast.
        controller.recreate();
        TestData.waitFor(() -> true);
        assertTrue(screen(controller.get()) instanceof SearchFragment);
        assertEquals(1, ShadowToast.shownToastCount());

        // Taken after the last recreate, so it is the live instance.
        MainActivity activity = controller.get();
        activity.onBackPressed();
        TestData.waitFor(() -> true);
        assertTrue(screen(activity) instanceof AboutFragment);
        activity.onBackPressed();
        TestData.waitFor(() -> true);
        assertTrue(screen(activity) instanceof MainFragment);
        activity.onBackPressed();
        // A back press on the main screen is expected to finish the activity rather than show
        // another screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without the drawer being
     * opened.
     */
    private static void open(MainActivity activity, int drawerItem) throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        TestData.waitFor(() -> true);
    }

    /**
     * Null when no fragment occupies nav_host_fragment.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}

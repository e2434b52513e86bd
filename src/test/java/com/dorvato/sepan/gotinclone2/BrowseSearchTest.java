/*
 * Drives MainActivity under Robolectric on the bundled songs: each test starts the activity
 * through start(), acts through the helpers that click, open the drawer, press Back or touch the
 * quick-scroll strip, then reads the fragment in nav_host_fragment, its lists and the interaction
 * database. Every controller started is kept so After can destroy it. Searches finish later than
 * the tap that starts them, so results() and shownPage() poll with TestData.waitFor until the
 * screen is ready, and only then run the looper and read it.
 */
package com.dorvato.sepan.gotinclone2;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.gotinclone2.Classes.SearchListHelper;
import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MainDatabase;
import com.dorvato.sepan.gotinclone2.Fragments.MainFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SearchDetailFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SearchFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SingerAllFragment;
import com.dorvato.sepan.gotinclone2.Fragments.SongFragment2;
import com.dorvato.sepan.gotinclone2.Utils.Func;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, drawer, toolbar search, result lists, all singers and detail search, on the bundled songs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    /**
     * A duet title: it heads Şîlan Kewê's results and is also among Azad Berfînî's six songs.
     */
    private static final String PIRA = "Azad Berfînî & Şîlan Kewê - Pira Darîn";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller start() builds, including the second activity of tests that start
     * again.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void installSongs() throws Exception {
        TestData.installBundledDb(context);
        // Result lists are cached process-wide until their screen is destroyed; one left by another test's
        // activity would stand in for this test's favourites or all songs.
        SearchListHelper.delete("FAVnull");
        SearchListHelper.delete("ALLnull");
    }

    /** Ends the activities as Android would, so their screens drop their cached result lists. */
    @After
    public void destroy() {
        // Takes each started activity through the remaining lifecycle steps in order, so each
        // screen's destroy path runs after every test.
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    @Test
    public void mainScreenGridSortsAreRememberedAndASingerTapOpensTheirSongs() throws Exception {
        start();
        // singers with 3 or more songs, most songs first (the sort stored on the first start)
        assertEquals(asList("Azad Berfînî", "Şîlan Kewê", "Koma Stêrkên Şevê", "Rûken Zozanî"), gridNames());
        // On a first start the stored sort is most songs first, so its button is the highlighted
        // one.
        assertHighlighted(R.id.btnSort91);
        click(R.id.btnSortAZ);
        assertEquals(asList("Azad Berfînî", "Koma Stêrkên Şevê", "Rûken Zozanî", "Şîlan Kewê"), gridNames());
        assertHighlighted(R.id.btnSortAZ);
        click(R.id.btnSortZA);
        assertEquals(asList("Şîlan Kewê", "Rûken Zozanî", "Koma Stêrkên Şevê", "Azad Berfînî"), gridNames());
        assertHighlighted(R.id.btnSortZA);
        // Fewest songs first, from the all-singers counts: Rûken Zozanî 3, Koma Stêrkên Şevê 4,
        // Şîlan Kewê 5, Azad Berfînî 6; singers with fewer than 3 songs never show in the grid.
        click(R.id.btnSort19);
        assertEquals(asList("Rûken Zozanî", "Koma Stêrkên Şevê", "Şîlan Kewê", "Azad Berfînî"), gridNames());
        assertHighlighted(R.id.btnSort19);

        // A new activity is built while the old one stays in started, so the sort must come from
        // stored settings, not from the old screen.
        start(); // reopened: the last choice is highlighted and used again
        assertHighlighted(R.id.btnSort19);
        assertEquals(asList("Rûken Zozanî", "Koma Stêrkên Şevê", "Şîlan Kewê", "Azad Berfînî"), gridNames());

        // Two rounds show the singer's click count going up by one per tap, read straight from
        // interactiondb: 1, then 2.
        for (int clicks = 1; clicks <= 2; clicks++) {
            gridCell("Şîlan Kewê").findViewById(R.id.imgBtn).performClick();
            assertEquals(clicks, singerClicks("Şîlan Kewê"));
            ListView list = results();
            assertEquals(asList(PIRA, "Şîlan Kewê - Ava Kaniyê", "Şîlan Kewê - Kulîlka Sor", "Şîlan Kewê - Stêrka Sibê",
                    "Şîlan Kewê - Xewna Zer"), titles(list));
            // Back returns to the grid so the next round can find the cell again.
            back();
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackUnwindsOneStepAtATime() throws Exception {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_stran_all, R.id.nav_stran_fav, R.id.nav_stranbej_all, R.id.nav_search_detail,
                R.id.nav_send_mail, R.id.nav_about};
        String[] titles = {"All songs", "Favourite songs", "All singers", "Detail search", "Send mail", "About"};
        // Each drawer item must both set the title of its screen and close the drawer.
        for (int i = 0; i < items.length; i++) {
            drawerItem(items[i]);
            assertEquals(titles[i], activity.getTitle().toString());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        SearchView search = openSearchView();
        // With search open and the drawer open, the first Back closes only the drawer.
        drawer.openDrawer(GravityCompat.START, false);
        back();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(search.isIconified());
        // Settings shows prefFragment above the rest; the next Back hides it and leaves search
        // open, and the Back after that collapses search without leaving the About screen.
        toolbarMenu().performIdentifierAction(R.id.menu_setting, 0);
        idle();
        assertTrue(activity.prefFragment.isVisible());
        back();
        assertFalse(activity.prefFragment.isVisible());
        assertFalse(search.isIconified());
        back();
        assertTrue(search.isIconified());
        assertEquals("About", activity.getTitle().toString());

        // About is the current screen, so unwinding starts at the one before it: i = 4 gives "Send
        // mail", down to i = 0, "All songs".
        for (int i = items.length - 2; i >= 0; i--) {
            back();
            assertEquals(titles[i], activity.getTitle().toString());
        }
        // From All songs one Back reaches the main screen and only the next one finishes the
        // activity.
        back();
        assertTrue(screen() instanceof MainFragment);
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());

        start(); // "home" opens the main screen again, and Back leaves the app there too
        drawerItem(R.id.nav_stran_fav);
        // Home must not stack the main screen above Favourite songs: one Back from it leaves the
        // app.
        drawerItem(R.id.nav_home);
        assertTrue(screen() instanceof MainFragment);
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarSearchShowsAtMostFiftyMatchesOpensOneAndSubmitsToResults() throws Exception {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(MainDatabase.getDBfile(context).getPath(), null, 0)) {
            // 55 filler rows, five more than the suggestion list shows; substring(16) cuts "Made
            // Up Choir - " (13 letters plus " - ") so Nav is e.g. "Filler 07".
            for (int i = 1; i <= 55; i++) {
                String sernav = String.format("Made Up Choir - Filler %02d", i);
                db.execSQL("insert into gotin_table (Singer, Nav, Gotin, Latin, Sernav) values (?, ?, ?, ?, ?)",
                        new Object[]{"Made Up Choir", sernav.substring(16), "La la la", Func.latinLower(sernav), sernav});
            }
        }
        start();
        SearchView search = openSearchView();
        ListView matches = activity.findViewById(R.id.searchListView);
        search.setQuery("filler", false);
        idle();
        assertEquals(View.VISIBLE, matches.getVisibility());
        // 55 rows match "filler" but the suggestion list holds 50.
        assertEquals(50, matches.getAdapter().getCount());
        // A two-letter query hides the suggestions.
        search.setQuery("fi", false);
        idle();
        assertEquals(View.GONE, matches.getVisibility());

        search.setQuery("berf", false);
        idle();
        List<String> found = titles(matches);
        assertEquals(6, found.size());
        // Tapping the fourth suggestion opens that very song and collapses the search view.
        matches.getChildAt(3).performClick();
        assertEquals(found.get(3), shownSong());
        assertTrue(search.isIconified());

        back();
        search = openSearchView();
        // Submitting, unlike the suggestions, opens the results screen with all 55 fillers, not
        // 50.
        search.setQuery("filler", true);
        ListView list = results();
        assertEquals("Search", activity.getTitle().toString());
        assertEquals("55 songs", countLine());
        assertEquals("Made Up Choir - Filler 01", titles(list).get(0));
    }

    @Test
    public void resultListsCountScrollByLetterToggleTheStarAndOpenTheTappedSong() throws Exception {
        start();
        drawerItem(R.id.nav_stran_all);
        ListView list = results();
        assertEquals("21 songs", countLine());
        // Songs are grouped by singer: Azad Berfînî's 6 and Baran Têlî's 2 fill positions 0 to 7,
        // so Koma Stêrkên Şevê's first song is at 8.
        scrollTo("K");
        assertEquals(8, list.getFirstVisiblePosition());
        assertEquals("Koma Stêrkên Şevê - Dengê Bayê",
                ((TextView) row(list, 8).findViewById(R.id.search_item_title)).getText().toString());
        scrollTo("Z"); // no song under Z: the list stays
        assertEquals(8, list.getFirstVisiblePosition());

        Stran first = (Stran) list.getItemAtPosition(8), second = (Stran) list.getItemAtPosition(9);
        View star = row(list, 8).findViewById(R.id.search_item_fav);
        // One tap makes the song a favourite and fills its star.
        star.performClick();
        assertTrue(activity.getInteractionDatabase().isFav(first.id));
        assertEquals(R.drawable.ic_fav_fill_black, shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());
        star = row(list, 9).findViewById(R.id.search_item_fav);
        // Two taps on the next row turn it on and off again, leaving the empty star.
        star.performClick();
        star.performClick();
        assertFalse(activity.getInteractionDatabase().isFav(second.id));
        assertEquals(R.drawable.ic_fav_empty_black, shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());

        // Position 10 is child 2 of the list while position 8 is first on screen.
        row(list, 10).performClick();
        assertEquals(((Stran) list.getItemAtPosition(10)).Sernav(), shownSong());

        // Only the song starred once is a favourite, so the list and the main screen's count both
        // show one.
        drawerItem(R.id.nav_stran_fav);
        assertEquals(asList(first.Sernav()), titles(results()));
        drawerItem(R.id.nav_home);
        TextView statistics = activity.findViewById(R.id.tvSingerCount);
        assertEquals("21 songs, 7 singers, 1 favourites", statistics.getText().toString());
    }

    @Test
    public void allSingersListNameAndCountInKurdishOrderScrollAndOpenASinger() throws Exception {
        start();
        click(R.id.btnAll);
        assertTrue(screen() instanceof SingerAllFragment);
        assertEquals("7 singers", countLine());
        ListView list = screen().getView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.singer_item_title)).getText().toString());
        // Ş sorts after the other initials, and Rûken after Robin; each row shows the singer's
        // song count.
        assertEquals(asList("Azad Berfînî (6)", "Baran Têlî (2)", "Koma Stêrkên Şevê (4)", "Nûjîn Avaşîn (1)",
                "Robin Asman (1)", "Rûken Zozanî (3)", "Şîlan Kewê (5)"), rows);
        // Unlike the songs list, this list marks the letter by selection: R selects Robin Asman at
        // index 4.
        scrollTo("R");
        assertEquals(4, list.getSelectedItemPosition());

        // The first row opens Azad Berfînî's six songs under the singer's name as title.
        tap(row(list, 0));
        assertEquals("Azad Berfînî", activity.getTitle().toString());
        List<String> songs = titles(results());
        assertEquals(6, songs.size());
        assertTrue(songs.contains(PIRA));
    }

    @Test
    public void detailSearchNeedsThreeLettersHonoursItsSwitchesAndMarksTheQuery() throws Exception {
        start();
        drawerItem(R.id.nav_search_detail);
        // Two letters give a toast and the detail screen stays; no results screen opens.
        type("ab");
        assertEquals("Write at least 3 letters.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof SearchDetailFragment);

        // exact (on at first): the lyrics say "kulîlka", so "kulilka" is not found
        assertEquals(asList(), detailSearch("kulilka"));
        // The switch starts on, so this first click turns exact search off.
        click(R.id.switchExactSearch);
        assertEquals(asList("Şîlan Kewê - Kulîlka Sor"), detailSearch("kulilka"));
        // not exact: the lyrics' ê is folded too, so "tîrêja", typed with ê, is found
        assertEquals(asList("Azad Berfînî - Çiyayê Berfê"), detailSearch("tîrêja"));
        // include titles (on at first): the singer's name is in titles, not in lyrics
        assertEquals(6, detailSearch("berfini").size());
        // Turning titles off leaves no match, as "berfini" is only in the six titles.
        click(R.id.switchIncludeTitle);
        assertEquals(asList(), detailSearch("berfini"));

        ((Spinner) activity.findViewById(R.id.spinnerSearchQueryColor)).setSelection(1); // red
        // With titles still off, "zirav" matches the lyrics of two songs.
        type("zirav");
        ListView list = results();
        assertEquals(asList("Baran Têlî - Têla Zirav", "Koma Stêrkên Şevê - Heyva Nû"), titles(list));
        row(list, 1).performClick();
        assertEquals("Koma Stêrkên Şevê - Heyva Nû", shownSong());
        Spanned text = (Spanned) shownPage().getText();
        int at = text.toString().indexOf("zirav");
        // One red span must start at the match and end exactly after its 5 letters.
        ForegroundColorSpan[] marks = text.getSpans(at, at + 5, ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(Color.RED, marks[0].getForegroundColor());
        assertEquals(at + 5, text.getSpanEnd(marks[0]));

        // Two Backs: song page to results, results to the detail screen.
        back();
        back();
        type("qediyane"); // the last word of the lyrics is marked too
        row(results(), 0).performClick();
        text = (Spanned) shownPage().getText();
        // lastIndexOf finds the final word; its span must cover the 8 letters too.
        at = text.toString().lastIndexOf("qediyane");
        assertEquals(1, text.getSpans(at, at + 8, ForegroundColorSpan.class).length);
    }

    @Test
    public void favouritesSkipAnIdThatIsNoLongerASong() throws Exception {
        start();
        activity.getInteractionDatabase().favToggle(1);
        // Two ids become favourites, but the favourites list shows only the song with id 1.
        activity.getInteractionDatabase().favToggle(999); // e.g. a song gone in a database update
        drawerItem(R.id.nav_stran_fav);
        assertEquals(asList("Azad Berfînî - Çiyayê Berfê"), titles(results()));
    }

    @Test
    public void aResultsScreenLeftWhileSearchingShowsNothingAndKeepsNoList() throws Exception {
        start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_stran_all, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, activity.getProgressSimple().getVisibility()); // searching
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions(); // left before the search ends
        // After the search ends on the left screen, the main screen stays and no list is cached
        // under that screen's key.
        TestData.waitFor(() -> activity.getProgressSimple().getVisibility() == View.GONE);
        assertTrue(screen() instanceof MainFragment);
        assertFalse(SearchListHelper.has("ALLnull"));
    }

    // ---- helpers

    private void start() {
        // setup takes the activity through create, start, resume and visible before the looper
        // runs pending tasks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, but does not move the clock forward.
        shadowOf(getMainLooper()).idle();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here until it ends. */
    private void settle() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // One second of clock lets the drawer's timed steps run; computeScroll then applies its
        // last scroller position and idle runs what that posts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private void click(int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private void drawerItem(int id) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private Menu toolbarMenu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the search item, then the search view's own button, as a user opens it. */
    private SearchView openSearchView() {
        // The search item is expanded first, then the framework's own search button is looked up
        // by name and tapped.
        toolbarMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) toolbarMenu().findItem(R.id.menu_search).getActionView();
        search.findViewById(activity.getResources().getIdentifier("android:id/search_button", null, null)).performClick();
        idle();
        return search;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private String countLine() {
        // Each list screen has a count line with the id tv, e.g. "21 songs".
        return ((TextView) screen().getView().findViewById(R.id.tv)).getText().toString();
    }

    private List<String> gridNames() {
        // Runs the looper first so a re-sort is laid out; only laid-out cells are read, so every
        // singer must fit on screen.
        idle();
        GridView grid = activity.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    private View gridCell(String name) {
        // The index from gridNames is a child index too, since both walk the grid's children in
        // order.
        return ((GridView) activity.findViewById(R.id.gridView)).getChildAt(gridNames().indexOf(name));
    }

    private void assertHighlighted(int selected) {
        // All four sort buttons are checked: the chosen one has the selected background, the other
        // three the plain one.
        for (int id : new int[]{R.id.btnSortAZ, R.id.btnSortZA, R.id.btnSort19, R.id.btnSort91})
            assertEquals(id == selected ? R.drawable.back_img_btn_selected : R.drawable.back_img_btn_copy,
                    shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
    }

    private long singerClicks(String name) {
        // Opens interactiondb read-only beside the app's own connection and reads the Clicks
        // column of the singer's row in gotin_view_singer.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("interactiondb").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(db, "select Clicks from gotin_view_singer where SingerName = ?", new String[]{name});
        }
    }

    /** The results screen's list, once its search has ended. */
    private ListView results() throws InterruptedException {
        // The screen counts as ready only once it is a SearchFragment with a view and its list has
        // an adapter.
        TestData.waitFor(() -> screen() instanceof SearchFragment && screen().getView() != null
                && ((ListView) screen().getView().findViewById(R.id.listView)).getAdapter() != null);
        idle();
        return screen().getView().findViewById(R.id.listView);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items, so rows off screen are included.
        for (int i = 0; i < list.getCount(); i++) titles.add(((Stran) list.getItemAtPosition(i)).Sernav());
        return titles;
    }

    private static View row(ListView list, int position) {
        // A ListView has children only for rows on screen, child 0 being the first visible
        // position: with 8 first, position 10 is child 2; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Touches a letter of the quick-scroll strip where it shows on screen. */
    private void scrollTo(String letter) {
        // The letter column is the strip's second child.
        LinearLayout column = (LinearLayout) ((LinearLayout) screen().getView().findViewById(R.id.quickScrollView)).getChildAt(1);
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView tv = (TextView) column.getChildAt(i);
            if (!tv.getText().toString().equals(letter)) continue;
            int[] at = new int[2];
            tv.getLocationOnScreen(at);
            // The touch lands at the letter's vertical centre, one pixel in from its left edge, as
            // a down and an up.
            float y = at[1] + tv.getHeight() / 2f;
            column.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
            column.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, y, 0));
            idle();
            return;
        }
        // A letter the strip does not show fails the test, naming the letter.
        throw new AssertionError(letter);
    }

    /** Types the text on the detail screen and taps its search button. */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
        click(R.id.searchDetailBtn);
    }

    /** The songs a detail search finds; then back to the detail screen. */
    private List<String> detailSearch(String text) throws InterruptedException {
        type(text);
        List<String> found = titles(results());
        // Back leaves the results screen so the next call can type on the detail screen again.
        back();
        return found;
    }

    private TextView shownPage() throws InterruptedException {
        TestData.waitFor(() -> screen() instanceof SongFragment2 && screen().getView() != null);
        idle();
        ViewPager pager = screen().getView().findViewById(R.id.viewPager);
        // The pager keeps neighbouring pages laid out too; the page on screen is the one whose
        // left edge equals the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i).findViewById(R.id.argSongTextView);
        throw new AssertionError("no page on screen");
    }

    /** The title line of the song page on screen. */
    private String shownSong() throws InterruptedException {
        // The first line of the page text is the song's title.
        return shownPage().getText().toString().split("\n")[0];
    }
}

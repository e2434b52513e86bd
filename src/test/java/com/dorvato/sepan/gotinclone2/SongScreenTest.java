/*
 * Tests the song screen reached from a song list: the ViewPager of songs, view counts and
 * favourites, sharing, the font panel with its pinch zoom, and the play menu that searches for
 * videos of the song. setUp starts a fresh MainActivity on the bundled database, and openSong then
 * goes through the drawer, an optional detail search and a tap on the list row, waiting until the
 * pager and the play menu are ready. Touches are built as MotionEvents, and idle() moves
 * Robolectric's looper clock on by a second so posted and delayed work runs. The play tests use a
 * local search server fed from a catalogue file and reached through the gotin.youtube.url
 * property; tearDown stops the server and clears the property.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.sepan.gotinclone2.Classes.Stran;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;
import com.dorvato.sepan.gotinclone2.Muzik.GetMp3UrlAsyncTask;
import com.dorvato.sepan.gotinclone2.Views.ArgSongTextView;
import com.dorvato.sepan.gotinclone2.Views.ArgYoutubeView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import youtube.YouTubeSearch;

/** The song screen opened from a list, its menu, font panel and play. */
@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * Null unless startYouTube has run; tearDown stops it only then.
     */
    private HttpServer youtube;

    @Before
    public void setUp() throws Exception {
        TestData.installBundledDb(context);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during setup run before a test opens a screen.
        idle();
    }

    @After
    public void tearDown() {
        if (youtube != null) youtube.stop(0);
        System.clearProperty("gotin.youtube.url");
    }

    @Test
    public void pagerOpensAtTappedSongSwipesCountsOneViewAndTogglesFavourite() throws Exception {
        // The list keeps the adapter's order, and the assertions rely on pager positions matching
        // its indexes.
        List<Stran> list = openSong(R.id.nav_stran_all, null, 17);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int at = pager.getCurrentItem();
        // The pager opens at the tapped song's position in the list.
        assertEquals(17, list.get(at).id);
        assertTrue(songText(17).getText().toString().startsWith("Rûken Zozanî - Şûşeya Şîn"));

        // One swipe forward and two back end one place before the song first opened.
        swipe(pager, true);
        assertEquals(at + 1, pager.getCurrentItem());
        swipe(pager, false);
        swipe(pager, false);
        Stran previous = list.get(at - 1);
        assertEquals(at - 1, pager.getCurrentItem());
        assertTrue(songText(previous.id).getText().toString().startsWith(previous.Sernav()));
        // Only the tapped song counts a view; songs reached by swiping stay at zero.
        assertEquals(1, views(17));
        assertEquals(0, views(list.get(at + 1).id) + views(previous.id));

        // The favourite acts on the song on screen, not on the one first opened.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_fav, 0);
        // getCreatedFromResId tells which drawable the icon was built from, filled or empty.
        assertEquals(R.drawable.ic_fav_fill, shadowOf(menu.findItem(R.id.menu_fav).getIcon()).getCreatedFromResId());
        assertTrue(activity.getInteractionDatabase().isFav(previous.id));
        assertFalse(activity.getInteractionDatabase().isFav(17));
        menu.performIdentifierAction(R.id.menu_fav, 0);
        assertEquals(R.drawable.ic_fav_empty, shadowOf(menu.findItem(R.id.menu_fav).getIcon()).getCreatedFromResId());
        assertFalse(activity.getInteractionDatabase().isFav(previous.id));
    }

    @Test
    public void shareSendsTitleAndVersesWithLineBreaks() throws Exception {
        // Opened from the detail search, the song's verses are worked into HTML (<br>) for the
        // query; the shared text has them as lines again.
        openSong(R.id.nav_search_detail, "Robin Asman", 20);
        // Share starts a chooser that wraps the send intent.
        menu(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Title line, the song's verses from the database, a blank line, then a fixed address.
        assertEquals("Robin Asman - Slow River\n" + activity.getMainDatabase().get(20).Gotin
                + "\n\nhttp://lyrics-app.example/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontPanelChangesTheTextAndKeepsItsChoices() throws Exception {
        openSong(R.id.nav_stran_all, null, 1);
        ArgSongTextView text = songText(1);
        // The same preferences the panel writes to, so the test can read and preset its values.
        MihengPreferences preferences = activity.getMihengPreferences();
        View panel = activity.findViewById(R.id.panelFontEdit);
        menu(R.id.menu_font_edit);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // From the start size of 23, one step up gives 24 and two steps down give 22.
        click(R.id.panelFontInc);
        assertSize(24, text, preferences);
        click(R.id.panelFontDecr);
        click(R.id.panelFontDecr);
        assertSize(22, text, preferences);
        // At 54 a step up leaves 54, the upper bound.
        preferences.addUpdate(Miheng.Key.FONT_SIZE, 54);
        click(R.id.panelFontInc);
        assertEquals(54, preferences.getInt(Miheng.Key.FONT_SIZE));
        // At 6 a step down leaves 6, the lower bound.
        preferences.addUpdate(Miheng.Key.FONT_SIZE, 6);
        click(R.id.panelFontDecr);
        assertEquals(6, preferences.getInt(Miheng.Key.FONT_SIZE));

        // Pairs of button id and the horizontal gravity it should set.
        int[] aligns = {R.id.panelTextAlignLeft, Gravity.START, R.id.panelTextAlignRight, Gravity.END,
                R.id.panelTextAlignCenter, Gravity.CENTER_HORIZONTAL};
        for (int i = 0; i < aligns.length; i += 2) {
            click(aligns[i]);
            // The mask drops the vertical gravity bits, so only the horizontal choice is compared.
            assertEquals(aligns[i + 1], text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            // Pair index i / 2 picks the stored name: 0 left, 1 right, 2 center.
            assertEquals(new String[]{"left", "right", "center"}[i / 2], preferences.get(Miheng.Key.TEXT_ALIGN));
        }
        int[] families = {R.id.panelFontFamily01, R.id.panelFontFamily02, R.id.panelFontFamily03, R.id.panelFontFamily04};
        for (int i = 0; i < families.length; i++) {
            click(families[i]);
            // Each family button picks a font file, and that file name is also what is stored.
            String file = new String[]{"century.ttf", "footlight.ttf", "im_fell.ttf", "segoe.ttf"}[i];
            assertEquals(file, font(text).getFamilyName());
            assertEquals(file, preferences.get(Miheng.Key.FONT_FAMILY));
        }
        click(R.id.panelFontStyleBold);  // Segoe has its own bold file
        click(R.id.panelFontStyleItalic);
        // With bold on, Segoe is expected to use its bold file.
        assertEquals("segoeb.ttf", font(text).getFamilyName());
        assertEquals(Typeface.BOLD_ITALIC, font(text).getStyle());
        assertTrue(preferences.getBool(Miheng.Key.FONT_BOLD) && preferences.getBool(Miheng.Key.FONT_ITALIC));
        click(R.id.panelFontStyleUnderline);
        // Underline is applied as a span on the text, not as a typeface style.
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), UnderlineSpan.class).length > 0);
        assertTrue(preferences.getBool(Miheng.Key.FONT_UNDERLINE));

        // A pinch two steps wide grows the text by two and closes the panel.
        preferences.addUpdate(Miheng.Key.FONT_SIZE, 20);
        // The gap between the fingers widens from 100 to 200 pixels.
        pinch(text, 100, 200);
        assertSize(22, text, preferences);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void playListsTheTitlesFoundAndPlaysTheChosenVideo() throws Exception {
        // The search server has to be running before play is chosen.
        startYouTube();
        openSong(R.id.nav_stran_all, null, 1);
        menu(R.id.menu_play);
        ListView titles = waitForSelectionDialog();
        // The stand-in finds four videos; the repeated title is listed once.
        assertEquals(List.of("Azad Berfînî - Çiyayê Berfê (klîb)", "ÇIYAYÊ BERFÊ - Azad Berfînî [zindî]",
                "azad berfini ciyaye berfe - stranbêjên ciwan"), rows(titles));
        ArgYoutubeView player = activity.findViewById(R.id.argYoutubeView);
        shadowOf(player).performSuccessfulPageLoadClientCallbacks();  // pages load as on a device
        // Row 1 is the second title; its video id must then appear in the embed page.
        titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
        idle();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(player).getLastLoadDataWithBaseURL();
        // The player loads an embed page as HTML with the YouTube origin as base URL.
        assertTrue(page.data.contains("https://www.youtube.com/embed/AzBrfCiya02\""));
        assertEquals("https://www.youtube.com", page.baseUrl);

        // With the video showing, play asks first; "play" searches again.
        assertEquals(View.VISIBLE, player.getVisibility());
        menu(R.id.menu_play);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.question_music_already_playing), shadowOf(question).getMessage());
        // The positive answer searches again, and the same three titles are listed.
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(3, rows(waitForSelectionDialog()).size());
    }

    @Test
    public void playTellsWhenNothingIsFoundInTimeOrThereIsNoInternet() throws Exception {
        startYouTube();
        openSong(R.id.nav_stran_all, null, 17);
        menu(R.id.menu_play);
        // For song 17 the catalogue has no match, so the search ends with the not-found dialog.
        TestData.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.hevok_song_not_found),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // An error answer that is not JSON is nothing found too.
        ShadowDialog.getLatestDialog().dismiss();
        // Port 0 picks any free port; a length of -1 sends the 400 status with no body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        failing.start();
        // Points the search at the failing server.
        System.setProperty("gotin.youtube.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        menu(R.id.menu_play);
        waitForMessage(activity.getString(R.string.hevok_song_not_found));
        failing.stop(0);

        // The answer comes after the song screen is left: it is still told.
        ShadowDialog.getLatestDialog().dismiss();
        System.setProperty("gotin.youtube.url", "http://127.0.0.1:" + youtube.getAddress().getPort() + "/");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_play, 0);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        waitForMessage(activity.getString(R.string.hevok_song_not_found));
        // Reopens the song screen that the back press left, for the next check.
        openSong(R.id.nav_stran_all, null, 17);

        // A search that gets no answer is given up after MAX_TIME.
        ShadowDialog.getLatestDialog().dismiss();
        // Nothing ever accepts on this socket, so the request hangs until the socket is closed.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("gotin.youtube.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        menu(R.id.menu_play);
        // Moves the looper clock on by MAX_TIME so the search's time limit is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GetMp3UrlAsyncTask.MAX_TIME));
        silent.close();  // the cancelled search ends once its request fails
        // The message holds MAX_TIME in whole seconds.
        waitForMessage(activity.getString(R.string.command_song_not_found_in_time, GetMp3UrlAsyncTask.MAX_TIME / 1000));

        ShadowDialog.getLatestDialog().dismiss();
        // With no active network, play is expected to show the internet warning straight away.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(R.id.menu_play);
        assertEquals(activity.getString(R.string.hevok_warning_internet),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** Opens a list from the drawer (the detail search with its query), taps the song's row. */
    private List<Stran> openSong(int drawerItem, String detailQuery, int songId) throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        idle();
        // The query is typed and searched only for the detail search.
        if (detailQuery != null) {
            ((EditText) activity.findViewById(R.id.searchEditText)).setText(detailQuery);
            activity.findViewById(R.id.searchDetailBtn).performClick();
        }
        TestData.waitFor(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
        ListView listView = activity.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        List<Stran> list = new ArrayList<>();
        // Copies the adapter's items; each row is taken to be a Stran.
        for (int i = 0; i < adapter.getCount(); i++) list.add((Stran) adapter.getItem(i));
        // Builds the row at the song's position and clicks it; get() throws if the song is not in
        // the list.
        adapter.getView(list.indexOf(list.stream().filter(s -> s.id == songId).findFirst().get()), null, listView)
                .performClick();
        // The visible play item shows the song screen has set up its menu.
        TestData.waitFor(() -> activity.findViewById(R.id.viewPager) != null
                && ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_play).isVisible());
        idle();
        return list;
    }

    private void menu(int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Runs the main looper over a second of its clock (frames, posted work). */
    private static void idle() {
        // Runs every task due within the next second of the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private ArgSongTextView songText(int songId) {
        // Song pages are tagged "webview-" plus the id; only pages the pager has created are
        // found.
        return activity.findViewById(R.id.viewPager).findViewWithTag("webview-" + songId);
    }

    private void assertSize(int sp, TextView text, MihengPreferences preferences) {
        // applyDimension turns sp into pixels for the display; the float size is compared with a
        // small tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01);
        assertEquals(sp, preferences.getInt(Miheng.Key.FONT_SIZE));
    }

    private static ShadowTypeface.FontDesc font(TextView text) {
        // The shadow's description keeps the family name and style the typeface was created with.
        return ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription();
    }

    private int views(int songId) {
        // Reads the interaction database directly; a song that was never viewed has no row and
        // counts as zero.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("interactiondb").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select Views from gotin_view_fav where GotinId = ?", new String[]{"" + songId})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** A finger dragged across most of the pager, towards the next page or the previous one. */
    private static void swipe(ViewPager pager, boolean next) throws Exception {
        // Forward runs from 90% to 10% of the width in ten steps of 8%, backward the reverse; at a
        // width of 1000 that is from 900 in steps of -80, ending at 100.
        float y = pager.getHeight() / 2f, from = pager.getWidth() * (next ? 0.9f : 0.1f), step = (pager.getWidth() * 0.8f) / (next ? -10 : 10);
        long start = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: down at i = 0, moves at 1 to 10, and up at 11 at the last
        // position because of min(i, 10).
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, from + step * Math.min(i, 10), y, 0));
        }
        // The pager settles as frames are drawn: the test draws them.
        View root = pager.getRootView();
        // The bitmap is as large as the root view, so the root must already be laid out with a
        // non-zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            idle();
            root.draw(canvas);
        }
        idle();
    }

    /** Two fingers put down {@code from} pixels apart, then moved to {@code to} pixels apart. */
    private static void pinch(View view, float from, float to) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The two pointers get ids 0 and 1.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long now = SystemClock.uptimeMillis();
        // Finger 0 stays at x = 0 and finger 1 sits at from, so the gap starts at from pixels.
        at[1].x = from;
        // A pointer-down for index 1 with two pointers; no separate first-finger down is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].x = to;
        // Moving finger 1 to x = to widens the gap to to pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void startYouTube() throws Exception {
        // The catalogue path is relative to the working directory of the test run.
        youtube = YouTubeSearch.start(0, Paths.get("stubs/youtube/catalogue.tsv"));
        System.setProperty("gotin.youtube.url", "http://127.0.0.1:" + youtube.getAddress().getPort() + "/");
    }

    private static void waitForMessage(String message) throws Exception {
        // Assumes a dialog exists; it waits until the latest one is showing with this exact
        // message.
        TestData.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
    }

    private static ListView waitForSelectionDialog() throws Exception {
        // listViewKijanFon is what marks the dialog as the title selection.
        TestData.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listViewKijanFon) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listViewKijanFon);
    }

    private static List<Object> rows(ListView listView) {
        List<Object> rows = new ArrayList<>();
        // The rows are the adapter's items, the titles in the order they are listed.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) rows.add(listView.getAdapter().getItem(i));
        return rows;
    }
}

/*
 * Runs IntroActivity against a SongsServer serving the zips in a folder, with serve() setting the
 * gotin.songs.url property the app reads the server's address from. The tests cover the first run
 * with its language choice and download, declining and accepting a newer database, a download cut
 * to half its length, and a server that does not answer. Each ends when the intro finishes and has
 * started MainActivity; assertOpensWithCounts then opens that intent and waits for its song and
 * singer counts. After stops the server serve() made last and clears the property.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvato.sepan.gotinclone2.DatabaseClasses.Miheng;
import com.dorvato.sepan.gotinclone2.DatabaseClasses.MihengPreferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import songsserver.SongsServer;

/** The first run and the database update, through IntroActivity against the songs-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * The zips served in three tests; the cut-short test halves the first file it lists.
     */
    private static final Path SHIPPED = Paths.get("stubs/songsserver/data");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private SongsServer server;

    @After
    public void tearDown() {
        // Null when a test fails before serve.
        if (server != null) server.stop();
        System.clearProperty("gotin.songs.url");
    }

    @Test
    public void firstRunDownloadsTheSongsAndALaterStartGoesStraightToMain() throws Exception {
        serve(SHIPPED);
        IntroActivity intro = launch();
        TestData.waitFor(() -> intro.findViewById(R.id.btnZimanKu) != null);
        View languagePage = (View) intro.findViewById(R.id.btnZimanKu).getParent();
        // Choosing Kurmancî stores "1" under LANG and takes the language page out of the
        // hierarchy.
        intro.findViewById(R.id.btnZimanKu).performClick();
        assertEquals("1", new MihengPreferences(intro).get(Miheng.Key.LANG));
        assertNull(languagePage.getParent());
        // The re-created pages and the back button are in Kurmancî.
        assertEquals("Vegere", ((TextView) intro.findViewById(R.id.btn_prev)).getText().toString());
        assertEquals("Baş e", ((TextView) intro.findViewById(R.id.btnApply)).getText().toString());

        intro.findViewById(R.id.btnApply).performClick();
        // Apply, then Continue, which downloads; main opens with 24 songs and 7 singers.
        intro.findViewById(R.id.btnContinue).performClick();
        assertOpensWithCounts(mainStartedBy(intro), 24, 7);

        // A second start with the songs in place finishes at once and never inflates the intro's
        // pager.
        IntroActivity later = launch();
        mainStartedBy(later);
        assertNull(later.findViewById(R.id.view_pager));
    }

    @Test
    public void aNewerVersionIsOfferedLaterOpensMainAndOkDownloadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A later start: a database in place, the preferences MainActivity sets up (version "01.01.1999").
        TestData.installBundledDb(context);
        new MihengPreferences(context).init();
        serve(SHIPPED);

        IntroActivity intro = launch();
        // The server holds a newer version than the one init stored, so an offer appears.
        AlertDialog offer = waitForDialog();
        assertEquals(context.getString(R.string.hevok_warning_new_db_found), shadowOf(offer).getMessage().toString());
        // The negative button defers: main opens without a download.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mainStartedBy(intro);

        IntroActivity again = launch();
        // On another start the positive button closes the offer and shows Continue without the
        // language page.
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(again.findViewById(R.id.btnContinue).isShown());
        assertNull(again.findViewById(R.id.btnZimanKu));
        again.findViewById(R.id.btnContinue).performClick();
        assertOpensWithCounts(mainStartedBy(again), 24, 7);
    }

    @Test
    public void aDownloadCutShortKeepsTheOldVersionSoTheNewOneIsOfferedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestData.installBundledDb(context);
        new MihengPreferences(context).init();
        try (Stream<Path> zips = Files.list(SHIPPED)) {
            Path zip = zips.findFirst().get();
            byte[] bytes = Files.readAllBytes(zip);
            // Half the length, e.g. 1000 bytes served as 500, so the download cannot complete.
            Files.write(temp.getRoot().toPath().resolve(zip.getFileName()), Arrays.copyOf(bytes, bytes.length / 2));
        }
        serve(temp.getRoot().toPath());

        IntroActivity intro = launch();
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        intro.findViewById(R.id.btnContinue).performClick();
        AlertDialog failed = waitForDialog();
        // The failed download shows the try-again-later message.
        assertEquals(intro.getString(R.string.command_try_again_later), shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        launch();
        // A fresh start is offered the new version again, so the failure left the stored version
        // unchanged.
        assertEquals(context.getString(R.string.hevok_warning_new_db_found), shadowOf(waitForDialog()).getMessage().toString());
    }

    @Test
    public void withTheServerDownTheButtonTurnsIntoTryAgainAndAnErrorStatusUsesTheBundledZip() throws Exception {
        // A server on the empty folder stopped at once, so nothing answers on the URL the app is
        // given.
        serve(temp.getRoot().toPath());
        server.stop();
        IntroActivity intro = launch();
        TestData.waitFor(() -> intro.findViewById(R.id.btnZimanEn) != null);
        intro.findViewById(R.id.btnZimanEn).performClick();
        intro.findViewById(R.id.btnApply).performClick();
        Button download = intro.findViewById(R.id.btnContinue);
        download.performClick();
        AlertDialog failed = waitForDialog();
        assertEquals(intro.getString(R.string.command_open_wifi_close_vpn), shadowOf(failed).getMessage().toString());
        // After the failure the download button reads Try again and stays on screen.
        assertEquals(intro.getString(R.string.command_try_again), download.getText().toString());
        assertTrue(download.isShown());

        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new server on the empty folder answers but has no zip; main then opens with the counts
        // TestData gives for the bundled songs.
        serve(temp.getRoot().toPath());
        download.performClick();
        assertOpensWithCounts(mainStartedBy(intro), TestData.BUNDLED_SONGS, TestData.BUNDLED_SINGERS);
    }

    private void serve(Path data) throws Exception {
        // Port 0 takes any free port; the property must be set before the launch that should reach
        // this server.
        server = new SongsServer(0, data);
        System.setProperty("gotin.songs.url", "http://127.0.0.1:" + server.port() + "/");
    }

    private static IntroActivity launch() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    private static AlertDialog waitForDialog() throws Exception {
        // The latest dialog may be one already dismissed, so it must also be showing.
        TestData.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the intro to finish; it has started MainActivity. */
    private static Intent mainStartedBy(IntroActivity intro) throws Exception {
        TestData.waitFor(intro::isFinishing);
        // Takes the intent the intro started and checks it names MainActivity.
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertOpensWithCounts(Intent intent, int songs, int singers) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView statistics = main.findViewById(R.id.tvSingerCount);
        // The statistics line formatted with the given counts and zero favourites; waitFor polls
        // until the screen shows exactly that text.
        String expected = main.getString(R.string.title_main_statistic, songs, singers, 0);
        TestData.waitFor(() -> expected.equals(statistics.getText().toString()));
    }
}

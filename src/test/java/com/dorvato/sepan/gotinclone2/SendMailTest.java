/*
 * Tests the mail form of MainActivity against a local MailServer that appends each message it
 * receives to a file, and the buttons of the about screen. The app finds the server through the
 * gotin.mail.url system property, which openMailForm sets once the server has a port and tearDown
 * clears. The form's checks run in order: no network, a blank field, a bad address, a short
 * message. Each must stop with its own dialog and keep the messages file absent, and only the full
 * form reaches the server. For the about screen, viewer activities are registered per address so
 * each button's ACTION_VIEW intent resolves.
 */
package com.dorvato.sepan.gotinclone2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import mailserver.MailServer;

/** The mail form (opened from the drawer) against the mail stand-in, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SendMailTest {
    /**
     * Long enough to pass the length check; used for every form meant to be sent.
     */
    private static final String MESSAGE = "Stranên we gelek xweş in, spas ji bo sepanê.";

    /**
     * Gives each test a new folder that is deleted afterwards, so messages.txt never exists at the
     * start.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set in openMailForm and null in tests that never start it, hence the null check in tearDown.
     */
    private MailServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Cleared so a later test does not reach the port of a stopped server.
        System.clearProperty("gotin.mail.url");
    }

    @Test
    public void eachCheckStopsWithItsDialogThenTheFormReachesTheServer() throws Exception {
        // Only a path: the file comes into being when the server keeps its first message.
        Path messages = temp.getRoot().toPath().resolve("messages.txt");
        MainActivity activity = openMailForm(messages);
        fill(activity, "dilan@example.org", "Dilan", "Stranek nû", MESSAGE);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The working network info is kept so it can be put back after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the form refuse to send and show the internet
        // warning.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(activity.getString(R.string.hevok_warning_internet), send(activity));
        // Restored so that the later checks fail on their own field and not on the network.
        shadowOf(cm).setActiveNetworkInfo(online);

        // A subject of spaces only counts as empty, so the form asks for all fields.
        fill(activity, "dilan@example.org", "Dilan", "  ", MESSAGE);
        assertEquals(activity.getString(R.string.command_fill_all_fields), send(activity));
        // An address without "@" is rejected as invalid.
        fill(activity, "dilan.example.org", "Dilan", "Stranek nû", MESSAGE);
        assertEquals(activity.getString(R.string.command_mail_must_be_valid), send(activity));
        // The padded message is 20 characters long but only 14 once the spaces at both ends are
        // trimmed ("Kurt û xweş e."), so the trimmed length is what fails the check.
        fill(activity, "dilan@example.org", "Dilan", "Stranek nû", "   Kurt û xweş e.   ");
        assertEquals(activity.getString(R.string.hevok_message_min_20_letters), send(activity));
        // None of the rejected forms reached the server.
        assertFalse(Files.exists(messages));

        fill(activity, "dilan@example.org", "Dilan", "Stranek nû", MESSAGE);
        send(activity);
        String sent = activity.getString(R.string.hevok_mail_sent);
        // The send finishes off the main thread, so the test waits for the result dialog's message
        // rather than reading it right after the tap.
        TestData.waitFor(() -> sent.equals(latestMessage()));
        assertEquals(activity.getString(R.string.title_result), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The kept file shows the fields the app posts, in the order the server writes them, with
        // a separator line closing each message.
        assertEquals("kar: mail\nsepan: Gotinen Stranan\nJi Kê: dilan@example.org\nNav: Dilan\nMijar: Stranek nû\n"
                        + "Peyam: " + MESSAGE + "\n----\n",
                new String(Files.readAllBytes(messages), StandardCharsets.UTF_8));
    }

    @Test
    public void serverErrorShowsTheProblemDialogWithItsText() throws Exception {
        // The messages "file" is a folder, so the stand-in cannot keep the message and answers 500.
        MainActivity activity = openMailForm(temp.getRoot().toPath());
        fill(activity, "dilan@example.org", "Dilan", "Stranek nû", MESSAGE);
        send(activity);
        activity.onBackPressed(); // the form is left before the answer comes, which is still shown
        // Makes the back navigation happen now, so the answer arrives after the form fragment is
        // gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The problem text is command_mail_not_sent followed by the HTTP status and the server's
        // reason.
        String failed = activity.getString(R.string.command_mail_not_sent) + "HTTP 500: message not kept";
        TestData.waitFor(() -> failed.equals(latestMessage()));
        assertEquals(activity.getString(R.string.title_problem), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aboutButtonsOpenTheMailFormAndTheirPages() throws Exception {
        MainActivity activity = openFromDrawer(R.id.nav_about, R.id.btnMail);
        // The store path shared by the web store address and the market address.
        String store = "details?id=" + activity.getPackageName();
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // only the registered addresses can be opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[] pages = {"https://songbook.example/", "http://play.google.com/store/apps/" + store,
                "https://www.facebook.com/examplesongbook", "https://twitter.com/#!/examplesongbook",
                "fb://page/0000000000000000", "twitter://user?screen_name=examplesongbook"};
        for (String page : pages) answers(activity, page);

        assertEquals(pages[0], click(activity, R.id.btnMalper));
        assertEquals(pages[1], click(activity, R.id.btnDengBide));
        // Once market: resolves, the rate button opens it instead of the web store page it opened
        // before.
        answers(activity, "market://" + store);
        assertEquals("market://" + store, click(activity, R.id.btnDengBide));
        assertEquals(pages[2], click(activity, R.id.btnFacebook));
        assertEquals(pages[3], click(activity, R.id.btnTwitter));
        // With the Facebook and Twitter packages installed, their buttons are expected to open the
        // apps' own scheme addresses instead of web pages.
        for (String app : new String[]{"com.facebook.katana", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        assertEquals(pages[4], click(activity, R.id.btnFacebook));
        assertEquals(pages[5], click(activity, R.id.btnTwitter));

        // The mail button replaces the about screen with the form, so btnMail is gone once tvMail
        // has appeared.
        activity.findViewById(R.id.btnMail).performClick();
        TestData.waitFor(() -> activity.findViewById(R.id.tvMail) != null);
        assertNull(activity.findViewById(R.id.btnMail));
    }

    private MainActivity openMailForm(Path messages) throws Exception {
        // Port 0 lets the system pick a free port; getPort gives the chosen one after start.
        server = new MailServer(0, messages);
        server.start();
        // Must be set before the form is opened.
        System.setProperty("gotin.mail.url", "http://127.0.0.1:" + server.getPort() + "/sepan.php");
        return openFromDrawer(R.id.nav_send_mail, R.id.tvMail);
    }

    /** Starts the main screen on the bundled songs and picks the drawer item as a tap does. */
    private static MainActivity openFromDrawer(int item, int shown) throws Exception {
        TestData.installBundledDb(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup before the drawer item is picked.
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(item, 0);
        // Waits for a view of the target screen, which shows the navigation has finished.
        TestData.waitFor(() -> activity.findViewById(shown) != null);
        return activity;
    }

    /**
     * All four fields are set on every call, so each check starts from a known form.
     */
    private static void fill(MainActivity activity, String mail, String name, String subject, String message) {
        ((TextView) activity.findViewById(R.id.tvMail)).setText(mail);
        ((TextView) activity.findViewById(R.id.tvName)).setText(name);
        ((TextView) activity.findViewById(R.id.tvMailSubject)).setText(subject);
        ((TextView) activity.findViewById(R.id.tvMessage)).setText(message);
    }

    /** Taps the toolbar's send item; gives the message of the dialog shown at once. */
    private static String send(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_send, 0);
        // Right after the tap only checks that show their dialog at once are seen; for the sent
        // result the caller waits.
        return latestMessage();
    }

    private static String latestMessage() {
        // Returns null only when no dialog has been shown; a dialog without a message gives the
        // text "null".
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Lets a viewer activity answer ACTION_VIEW of the address. */
    private static void answers(MainActivity activity, String address) {
        // The package and class names are only labels; the test needs just a match for the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "com.example.viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }

    /** Clicks the button; gives the address of the one view intent it started. */
    private static String click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A second null read shows the click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return intent.getDataString();
    }
}

/*
 * Drives MainActivity's home tab against the local HTTP server that StubServer starts before each
 * test; stopServer shows it uses port 80. One test checks that the warm prompt comes from the
 * server and is shown again after the server stops, so the app must keep the last prompt. Another
 * checks that the article list's second row shows the expected article title. A third checks that
 * the update dialog appears for a raised server version and not for the normal one, and the last
 * calls the remote prompt service directly. Tests that stop the server or change its version
 * restore them in finally, because the server is shared by every test.
 */
package com.dallelio.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.remote.WarmPromptRemoteService;
import com.dallelio.stubs.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home tab against the stand-in server: warm prompt, latest article card, update check.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteHomeTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /** Today's prompt as the server picks it from stubs/data/prompts.json. */
    static String todaysPrompt() throws Exception {
        // Reads the same JSON file the server answers from, with a relative path, so the tests
        // need the project directory as the working directory.
        JsonArray prompts = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/prompts.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        // The index is the local day of the year mod the number of prompts. For example, day 40
        // with 7 prompts picks index 5.
        int day = LocalDate.now().getDayOfYear();
        return prompts.get(day % prompts.size()).getAsJsonObject().get("words").getAsString();
    }

    /** Stops the server and waits until port 80 is free. */
    static void stopServer() throws Exception {
        StubServer.stop();
        // Polls for up to 10 s. A successful connect means something still listens on the port, so
        // the loop sleeps 500 ms and tries again. An IOException means the connection failed, and
        // the port is taken as free.
        long end = System.currentTimeMillis() + 10000;
        boolean free = false;
        while (!free && System.currentTimeMillis() < end) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
                Thread.sleep(500);
            } catch (IOException e) {
                free = true;
            }
        }
        assertTrue("port 80 is still held", free);
    }

    @Test
    public void warmPromptFromServerThenRemembered() throws Exception {
        String prompt = todaysPrompt();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView view = (TextView) activity.findViewById(R.id.warmPromptTextView);
        // The prompt arrives asynchronously, so the text is polled until it matches instead of
        // being read once.
        assertTrue(waitFor(() -> prompt.equals(view.getText().toString())));

        try {
            // With the server down, a new activity must still show the same prompt, taken from
            // what the first activity kept.
            stopServer();
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView offlineView = (TextView) offline.findViewById(R.id.warmPromptTextView);
            assertTrue(waitFor(() -> offlineView.getText().length() > 0));
            assertEquals(prompt, offlineView.getText().toString());
        } finally {
            // Restarted even when an assertion fails, so later tests find the server running.
            StubServer.ensureStarted();
        }
    }

    @Test
    public void articleCardShowsNewest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The article card is the list's second child, and its title view must show the expected
        // article title.
        ListView list = (ListView) activity.findViewById(R.id.lineChartListView);
        assertTrue(waitFor(() -> list.getChildCount() > 1
                && "看病前的准备清单".equals(((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString())));
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        // The server now reports version 2 with a message, which must make the app offer an
        // update.
        StubServer.setAndroidVersion(2, "新版本");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Confirming the dialog must start an ACTION_VIEW intent whose data is the download
            // address from the app's string resources.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(100);
            Intent download = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(activity.getString(R.string.apkDownloadAddress), download.getDataString());
        } finally {
            // Back to version 1 with its message, the state the other tests expect; with it the
            // app must not show a dialog.
            StubServer.setAndroidVersion(1, "当前已是最新版本。");
        }
        // Clears the remembered latest dialog, so the null check below can only see a dialog
        // raised by the next activity.
        ShadowAlertDialog.reset();
        MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView prompt = (TextView) current.findViewById(R.id.warmPromptTextView);
        // A shown prompt signals that the home requests were answered; the extra 500 ms gives a
        // late update dialog time to appear before the null check.
        assertTrue(waitFor(() -> prompt.getText().length() > 0));
        idleFor(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void remoteServiceReturnsPrompt() throws Exception {
        // The remote service returns the prompt directly, with no callback, and it must match the
        // file's pick for today.
        assertEquals(todaysPrompt(), new WarmPromptRemoteService().getWarmPrompt());
    }
}

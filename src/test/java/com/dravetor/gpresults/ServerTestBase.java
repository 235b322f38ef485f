package com.dravetor.gpresults;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetor.gpresults.stub.DataServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the data server stand-in and points the app's HTTP at it, as the app's host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    DataServer server;

    @Before
    public void startServer() throws Exception {
        server = DataServer.start();
        proxyTo(server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    /** The data file that the server starts with. */
    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"));
    }

    /** Restarts the server on other data. */
    void restartWith(JSONObject data) throws Exception {
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        System.setProperty("gpresults.data", file.getPath());
        try {
            server.stop();
            server = DataServer.start();
            proxyTo(server.port());
        } finally {
            System.clearProperty("gpresults.data");
        }
    }

    /** Starts the main screen as a user who allows storage, and waits until Home shows the top three. */
    static Races startRaces() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Races races = Robolectric.setupActivity(Races.class);
        waitFor(() -> races.appHomeFragment != null && races.appHomeFragment.list.getChildCount() == 3);
        return races;
    }

    /** Runs the main looper for that many milliseconds, so that loads still running end and show. */
    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of the shown TextViews below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

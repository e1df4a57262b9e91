/*
 * Base of the Robolectric tests. The static block starts the local server once per JVM and
 * publishes its address in the orca.server property. Before each test, resetShared clears the
 * AppData statics that screens fill and opens the preference store. signIn then writes the session
 * a signed-in user would have and loads the member list from the server. waitFor runs the main
 * looper in short steps while background threads run in real time, and nextStarted builds on it.
 */
package com.sytario.orca;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.sytario.orca.prefs.StatisticsPrefs;
import com.sytario.orca.prefs.store.StatisticsStore;
import com.sytario.orca.sai.RequestEncoder;
import com.sytario.orca.sai.ResponseParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the first test of the run starts the stand-in server (stubs/server)
 * on a free port and points orca.server at it, before AppData.Urls is read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OrcaTest {
    /** The sample account of the stand-in's data file, with swimmers 1 and 2. */
    public static final String PRIVATE = "a1b2c3d4e5f60718";
    /**
     * Receives the server's output and errors; smsCode reads the codes the server prints from this
     * file.
     */
    static final File LOG = new File("target/stand-in.log");

    static {
        // System properties are shared by the whole JVM, so the server starts only once, and never
        // when the property was given on the command line.
        if (System.getProperty("orca.server") == null) {
            try {
                int port;
                // Port 0 lets the system pick a free port. The socket is closed so that the server
                // can bind that port.
                try (ServerSocket free = new ServerSocket(0)) {
                    port = free.getLocalPort();
                }
                // Runs the server's single source file with the java launcher of the JDK running
                // the tests.
                final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                        "stubs/server/StandInServer.java", String.valueOf(port))
                        .redirectErrorStream(true).redirectOutput(LOG).start();
                // Kills the server when the JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                // Tries to connect every 100 ms and gives up after about 300 tries, roughly 30
                // seconds. The address is published only once a connection succeeds.
                for (int i = 0; ; i++) {
                    try (Socket ignored = new Socket("127.0.0.1", port)) {
                        break;
                    } catch (Exception e) {
                        if (i > 300) throw new IllegalStateException("the stand-in server did not start");
                        Thread.sleep(100);
                    }
                }
                System.setProperty("orca.server", "http://127.0.0.1:" + port + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected StatisticsStore store;

    @Before
    public void resetShared() {
        // AppData keeps these in static fields, so without this a test would see the dialog flag
        // and members left by another.
        AppData.wifiDialogShown = false;
        AppData.members.clear();
        store = new StatisticsPrefs(RuntimeEnvironment.getApplication()).getStore();
    }

    /** Signs in as the sample account with its swimmer at the position active, as the users list does. */
    protected void signIn(int position) throws Exception {
        store.setState(4);
        store.setPrivateCode(PRIVATE);
        store.setActivePosition(String.valueOf(position));
        // The reply fills AppData.members. The user id comes from the member at the position, so
        // the position must be below the number of swimmers the server returns.
        String reply = RequestEncoder.post(AppData.Urls.MEMBERS, "{\"private\":\"" + PRIVATE + "\"}");
        assertTrue(ResponseParser.parseMemberList(reply, RuntimeEnvironment.getApplication()));
        store.setUserId(AppData.members.get(position).getId());
    }

    /** Runs the main looper, with background tasks going on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 400 rounds of 50 ms looper time plus a 30 ms real pause, about 12 seconds
        // of real waiting, then fails with an AssertionError.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity this one starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda hand out its result. Each getNextStartedActivity call
        // takes an intent off Robolectric's queue, so successive calls return started activities
        // in turn.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String text(View root, int id) {
        // Throws a NullPointerException when the id is not under the root, and a
        // ClassCastException when its view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    /** The code the stand-in "texted" to the phone, from its console. */
    public static String smsCode(String phone) throws Exception {
        // The last matching line wins, so the newest code for the phone comes back, and null when
        // none was sent. The code is the line's last space-separated word.
        String code = null;
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.startsWith("SMS to " + phone + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }

    /** Whether a text view under the root shows the text. */
    public static boolean shows(View root, String text) {
        // isShown also checks every ancestor, so text inside a hidden layout does not count.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

package com.obvilor.clienttests;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.promotion.ImageCreative;
import com.obvilor.noodlenews.promotion.VideoCreative;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import nativelayer.ShadowNoodleNewsClient;
import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game: an Activity that calls NoodleNewsClient, against the stand-in news server. The
 * library's statics outlive a test, so each test starts with them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static final String PLATFORM = "android";

    protected NewsServer server;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        server = NewsServer.shared();
        ShadowNoodleNewsClient.reset();
        // The library's clock is Robolectric's; it starts at the real time, as a device's would.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        restartGame();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Clears what a new run of the game would not have: the client and the shared creative state. */
    protected static void restartGame() throws Exception {
        Constructor<?> fallback = Class.forName(NoodleNewsClient.class.getName() + "$ExceptionStateClient")
                .getDeclaredConstructor();
        fallback.setAccessible(true);
        setStatic(NoodleNewsClient.class, "client", fallback.newInstance());
        setStatic(VideoCreative.class, "_videoCacheDir", null);
        ImageCreative.setImageLoader(null);
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The default data, for a test to change and hand to the server. */
    protected static JSONObject data() throws Exception {
        return NewsServer.readData(NewsServer.DEFAULT_DATA);
    }

    protected static JSONObject game(JSONObject data) throws Exception {
        return data.getJSONObject("games").getJSONObject("com.obvilor.noodlenews");
    }

    /** Starts a session and waits until the native layer hears how it went. */
    protected void startSession() throws Exception {
        final int heard = ShadowNoodleNewsClient.calls().size();
        NoodleNewsClient.startSession(activity, PLATFORM);
        waitFor(() -> {
            for (String call : ShadowNoodleNewsClient.calls().subList(heard, ShadowNoodleNewsClient.calls().size())) {
                if (call.startsWith("nativeInitialized")) {
                    return true;
                }
            }
            return false;
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server to record one view, and gives it. */
    protected JSONObject waitForView() throws Exception {
        waitFor(() -> !server.views().isEmpty());
        return server.views().get(0);
    }

    /** Runs the main looper until the condition holds, for thirty seconds at the most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

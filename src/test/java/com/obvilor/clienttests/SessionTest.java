/*
 * Checks what a session sends and keeps. The first session sends no user id and saves a new user
 * whose uuid the next session sends, and a session after the timeout starts no more request
 * threads. Only listed games that are installed are sent, and a child-directed game withholds the
 * advertising id and games. A bad response or closed sessions make the native layer hear -1.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.android.volley.NetworkDispatcher;
import com.obvilor.noodlenews.NoodleNewsBaseClient;
import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.common.User;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import nativelayer.ShadowNoodleNewsClient;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends GameTestBase {

    @Test
    public void firstSessionParsesCampaignsAndSavesTheUserThatALaterSessionSends() throws Exception {
        startSession();

        assertEquals(Collections.singletonList("nativeInitialized(0)"), ShadowNoodleNewsClient.calls());
        // Three campaigns have a text, image or video creative; the fourth only a native one.
        assertEquals(3, NoodleNewsClient.availableCampaignCount());
        // No user is saved on the first run, so the session's id is sent as null.
        JSONObject first = server.sessions().get(0);
        assertTrue(first.isNull("id"));
        assertTrue(first.has("advertising_id"));
        User saved = new Database(activity).getUser();
        assertNotNull(saved.uuid);
        // The saved user's support identifier is eight characters long.
        assertEquals(8, saved.supportIdentifier.length());

        // Restarting resets the client's statics but not the database, so the second session finds
        // the saved user.
        restartGame();
        startSession();

        assertEquals(saved.uuid, server.sessions().get(1).getString("id"));
        assertEquals(saved.supportIdentifier, NoodleNewsClient.getSupportIdentifier());
    }

    @Test
    public void aSessionAfterTheTimeoutStartsNoMoreRequestThreads() throws Exception {
        startSession();
        long threads = requestThreads();
        // What the two-minute timeout does.
        Field started = NoodleNewsBaseClient.class.getDeclaredField("_sessionStarted");
        started.setAccessible(true);
        // The flag is declared on NoodleNewsBaseClient, so it is set on the running client object
        // read from NoodleNewsClient.client.
        started.set(getStatic(NoodleNewsClient.class, "client"), false);

        startSession();

        // The second start reaches the server, yet the number of NetworkDispatcher threads is
        // unchanged.
        assertEquals(2, server.sessions().size());
        assertEquals(threads, requestThreads());
    }

    private static long requestThreads() {
        // Volley's NetworkDispatcher is a Thread, so counting live ones counts the request threads
        // of every queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void onlyTheListedGamesThatAreInstalledAreSent() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.obvilor.islanddelta";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        JSONObject data = data();
        // A listed game that is not installed, to show it is left out.
        data.getJSONObject("games").put("net.ixsafen", new JSONObject().put("name", "Not installed"));
        server.load(data);

        startSession();

        assertEquals("[\"com.obvilor.islanddelta\"]", server.sessions().get(0).getJSONArray("games").toString());
    }

    @Test
    public void childDirectedGameSendsNeitherAdvertisingIdNorGames() throws Exception {
        JSONObject data = data();
        game(data).put("child_directed", true);
        server.load(data);

        startSession();

        JSONObject sent = server.sessions().get(0);
        assertFalse(sent.has("advertising_id"));
        assertFalse(sent.has("games"));
        // Language is still sent, so only those two fields are withheld.
        assertTrue(sent.has("language"));
    }

    @Test
    public void badResponseOrRefusedSessionTellsTheNativeLayerMinusOne() throws Exception {
        JSONObject data = data();
        // Without support_responses in the data, the session response counts as bad.
        data.remove("support_responses");
        server.load(data);
        startSession();

        data = data();
        // The second case: the server refuses to open sessions.
        game(data).put("sessions_open", false);
        server.load(data);
        // Restarting makes the second start a new session, not one that has already started.
        restartGame();
        startSession();

        assertEquals(Arrays.asList("nativeInitialized(-1)", "nativeInitialized(-1)"), ShadowNoodleNewsClient.calls());
    }
}

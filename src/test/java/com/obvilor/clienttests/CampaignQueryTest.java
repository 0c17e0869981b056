/*
 * Checks how the client counts available campaigns and reports pending creatives once text
 * creatives are viewed, using server data rebuilt from the default game's first campaign.
 * loadTextCampaigns copies that campaign into a persistent one and, if asked, a throttled one.
 * showAndDismiss shows a creative, presses the negative button and checks which creative the
 * server recorded. Each test runs these in order after a session has started, and the tests show
 * that a viewed ordinary creative stops counting, while a viewed persistent one is still reported
 * when asked with true.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.promotion.Creative;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CampaignQueryTest extends GameTestBase {

    /**
     * Text campaigns: 1 and 7 with an ordinary creative each (11, 71), 6 with a persistent one (61).
     */
    private void loadTextCampaigns(int gameSeconds, int campaign7Seconds) throws Exception {
        JSONObject data = data();
        JSONObject ordinary = game(data).getJSONArray("campaigns").getJSONObject(0);
        // The copy goes through toString, so changing its id and creative leaves the ordinary
        // campaign unchanged, and that campaign stays in the list as campaign 1.
        JSONObject persistent = new JSONObject(ordinary.toString()).put("id", 6);
        persistent.getJSONArray("creatives").getJSONObject(0).put("id", 61).put("persistent", true);
        // Campaign 7 gets its own wait between views; a negative campaign7Seconds leaves it out of
        // the list (see the check below).
        JSONObject throttled = new JSONObject(ordinary.toString()).put("id", 7).put("seconds_between_views", campaign7Seconds);
        throttled.getJSONArray("creatives").getJSONObject(0).put("id", 71);
        JSONArray campaigns = new JSONArray().put(ordinary).put(persistent);
        if (campaign7Seconds >= 0) {
            campaigns.put(throttled);
        }
        // For example, loadTextCampaigns(0, -1) serves only campaigns 1 and 6, with no game-wide
        // wait.
        game(data).put("seconds_between_views", gameSeconds).put("campaigns", campaigns);
        server.load(data);
    }

    private void showAndDismiss(int creativeId) throws Exception {
        NoodleNewsClient.showCreative(true);
        idle();
        // Counting the views before the click lets the wait below notice exactly one new view and
        // read it at index shown.
        int shown = server.views().size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.views().size() > shown);
        assertEquals(creativeId, server.views().get(shown).getInt("creative_id"));
    }

    @Test
    public void viewedCreativesStopCountingAndAnExplicitAskShowsAViewedPersistentOneAgain() throws Exception {
        loadTextCampaigns(0, -1);
        startSession();
        // With the arguments (0, -1) only campaigns 1 and 6 exist, so two count before anything is
        // viewed.
        assertEquals(2, NoodleNewsClient.availableCampaignCount());

        showAndDismiss(11);
        assertEquals(1, NoodleNewsClient.availableCampaignCount());
        showAndDismiss(61);
        assertEquals(0, NoodleNewsClient.availableCampaignCount());

        assertFalse(NoodleNewsClient.hasPendingCreative());
        assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT));
        // After both creatives are viewed, only the forms given true still report one, the
        // persistent text creative 61; no image creative is pending even then.
        assertTrue(NoodleNewsClient.hasPendingCreative(true));
        assertTrue(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT, true));
        assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE, true));
    }

    @Test
    public void theGamesOrTheCampaignsWaitBetweenViewsLetOnlyPersistentCreativesThrough() throws Exception {
        // Each pair is {game seconds, campaign 7 seconds}: in the first round the game waits an
        // hour between views, in the second only campaign 7 does.
        for (int[] seconds : new int[][]{{3600, 0}, {0, 3600}}) {
            // Each round starts from cleared default preferences and a restarted client, so the
            // second round begins as a fresh run of the game.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
            loadTextCampaigns(seconds[0], seconds[1]);
            restartGame();
            startSession();

            showAndDismiss(11);
            // Once 11 is viewed, the wait still leaves something pending, and the next creative
            // shown is the persistent 61.
            assertTrue(NoodleNewsClient.hasPendingCreative());
            showAndDismiss(61);
            assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT));
            // Campaign 7 still counts as available although no text creative is pending, so the
            // count and the pending check can differ while a wait is running.
            assertEquals(1, NoodleNewsClient.availableCampaignCount());
        }
    }
}

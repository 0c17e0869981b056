/*
 * Checks the Debug calls on NoodleNewsClient. forceShowCreative puts up an image creative that a
 * prior view and an hour-long wait would otherwise hold back, and resetCreativeViews returns
 * viewed campaigns to the count. Before a session starts, both calls change nothing.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.promotion.Creative;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DebugTest extends GameTestBase {

    @Test
    public void forceShowIgnoresTheWaitBetweenViewsAndResetMakesViewedCreativesPending() throws Exception {
        JSONObject data = data();
        game(data).put("seconds_between_views", 3600);
        server.load(data);
        startSession();
        // The image creative reports pending only after work that finishes later, so the test
        // polls for it before showing.
        waitFor(() -> NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE));
        NoodleNewsClient.showCreative();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForView();
        // One of the default three campaigns has been viewed, leaving two.
        assertEquals(2, NoodleNewsClient.availableCampaignCount());
        assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE));

        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.IMAGE);
        idle();
        // The tagged fragment exists although nothing is pending and the hour-long wait has not
        // passed.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("noodlenews_image"));

        NoodleNewsClient.Debug.resetCreativeViews();
        // The reset brings the count back to all three campaigns.
        assertEquals(3, NoodleNewsClient.availableCampaignCount());
    }

    @Test
    public void debugCallsBeforeTheSessionDoNothing() {
        NoodleNewsClient.Debug.resetCreativeViews();
        NoodleNewsClient.Debug.forceShowCreative(Creative.Type.IMAGE);

        // Zero is the count before any session, so neither call added a campaign.
        assertEquals(0, NoodleNewsClient.availableCampaignCount());
    }
}

/*
 * Checks that the campaign named by the launching intent's notification_campaign_id is kept while
 * later intents bring none or -1. The kept campaign is then shown once as a dialog and dropped.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obvilor.noodlenews.NoodleNewsClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushCampaignTest extends GameTestBase {

    private static Intent pushed(String campaignId) {
        return new Intent().putExtra("notification_campaign_id", campaignId);
    }

    @Test
    public void launchIntentsCampaignIsKeptThroughIntentsWithoutOneUntilShown() throws Exception {
        // The activity is rebuilt from the push intent before the session starts, so the session
        // sees campaign 1 at launch.
        activity = Robolectric.buildActivity(Activity.class, pushed("1")).setup().get();
        startSession();

        NoodleNewsClient.onNewIntent(new Intent());
        // Neither an intent without the extra nor one with "-1" clears the kept campaign, as the
        // next assertions show.
        NoodleNewsClient.onNewIntent(pushed("-1"));
        assertTrue(NoodleNewsClient.hasPushCampaign());
        assertTrue(NoodleNewsClient.showPushCampaign());
        idle();

        assertEquals("Island Delta is out now.",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(NoodleNewsClient.hasPushCampaign());
        // Once shown, the campaign is gone, so a second show call returns false.
        assertFalse(NoodleNewsClient.showPushCampaign());
    }
}

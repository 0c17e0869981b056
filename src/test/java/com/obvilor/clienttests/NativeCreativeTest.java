/*
 * Checks the native creative path: getNativeCreative returns the creative as JSON text.
 * hitNativeCreative and dismissedNativeCreative then each record a view of creative 41 on the
 * server, first positive and then negative.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;

import com.obvilor.noodlenews.NoodleNewsClient;

import org.json.JSONObject;
import org.junit.Test;

public class NativeCreativeTest extends GameTestBase {

    @Test
    public void nativeCreativeGivesItsDataAndReportsHitsAndDismissals() throws Exception {
        startSession();

        JSONObject creative = new JSONObject(NoodleNewsClient.getNativeCreative());
        assertEquals(41, creative.getInt("nnid"));
        assertEquals("Free noodles", creative.getString("headline"));
        assertEquals(50, creative.getInt("reward"));

        NoodleNewsClient.hitNativeCreative(41);
        // The hit is the first view the server records, so waitForView returns it.
        assertEquals("positive", waitForView().getString("action"));
        NoodleNewsClient.dismissedNativeCreative(41);
        // The dismissal arrives as a separate view, so the test waits for a count of two before
        // reading index 1.
        waitFor(() -> server.views().size() == 2);
        assertEquals("negative", server.views().get(1).getString("action"));
        assertEquals(41, server.views().get(1).getInt("creative_id"));
    }
}

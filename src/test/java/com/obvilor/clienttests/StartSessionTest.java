/*
 * Checks the client before and after startSession: before it, calls go to the fallback client and
 * return defaults. After it, the full client takes its place and push registration is started.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.gcm.GCMRegistrationIntentService;

import org.junit.Test;

public class StartSessionTest extends GameTestBase {

    @Test
    public void callsBeforeAnySessionGetTheFallbacksDefaults() {
        assertEquals(0, NoodleNewsClient.availableCampaignCount());
        assertFalse(NoodleNewsClient.hasPendingCreative());
        assertNull(NoodleNewsClient.getNativeCreative());
        assertEquals(0, NoodleNewsClient.getSupportResponseID());
        NoodleNewsClient.showCreative();
        // No service was started, so showCreative on the fallback client started no registration
        // either.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void startSessionBuildsTheFullClientAndStartsPushRegistration() throws Exception {
        startSession();

        // The client field is read by reflection, and its class is compared by name.
        assertEquals("com.obvilor.noodlenews.NoodleNewsFullClient",
                getStatic(NoodleNewsClient.class, "client").getClass().getName());
        assertEquals(GCMRegistrationIntentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}

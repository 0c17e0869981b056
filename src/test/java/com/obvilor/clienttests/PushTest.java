/*
 * Checks the push side. The registration service saves a token that the next session sends, and a
 * token refresh starts registration again. An incoming message posts a notification whose intent
 * opens the launcher activity with the message's campaign. Services are built and run through
 * Robolectric, and addLauncher registers a launcher activity with the shadow package manager for
 * the notification tests.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.gcm.GCMInstanceIDListenerService;
import com.obvilor.noodlenews.gcm.GCMListenerService;
import com.obvilor.noodlenews.gcm.GCMRegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends GameTestBase {

    @Test
    public void registrationSavesATokenThatTheNextSessionSends() throws Exception {
        // handleIntent runs the service's work in the test thread, so the token is saved before it
        // is read.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, new Intent()).create().handleIntent();

        String token = new Database(activity).getUser().gcmToken;
        assertNotNull(token);
        startSession();
        // The first session the server receives carries that token under push_token.
        assertEquals(token, server.sessions().get(0).getString("push_token"));
    }

    @Test
    public void tokenRefreshStartsTheRegistrationAgain() {
        GCMInstanceIDListenerService service = Robolectric.buildService(GCMInstanceIDListenerService.class)
                .create().startCommand(0, 1).get();

        assertEquals(GCMRegistrationIntentService.class.getName(),
                shadowOf(service).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Registers Activity as a MAIN/LAUNCHER entry of the package, the component the notification
     * intent is then expected to name.
     */
    private ComponentName addLauncher() {
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    @Test
    public void aMessagePostsANotificationThatOpensTheGameWithItsCampaign() throws Exception {
        ComponentName launcher = addLauncher();
        // The message carries sender, title, body and campaign id as extras; title and body are
        // checked on the notification below.
        Intent message = new Intent().putExtra("from", "000000000000")
                .putExtra("title", "Island Delta").putExtra("body", "New levels").putExtra("campaign_id", "1");

        Robolectric.buildService(GCMListenerService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one message was handled, so the first notification is the one it posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Island Delta", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.nn_small_notification_icon, notification.getSmallIcon().getResId());
        // The intent saved in the PendingIntent is what a tap on the notification would launch.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(launcher, opens.getComponent());

        // Launching the activity with that intent and starting a session shows the campaign id
        // reaches the client as a push campaign.
        activity = Robolectric.buildActivity(Activity.class, opens).setup().get();
        startSession();
        assertTrue(NoodleNewsClient.hasPushCampaign());
    }

    @Test
    public void aSecondMessageBeforeATapOpensItsOwnCampaign() {
        addLauncher();

        Robolectric.buildService(GCMListenerService.class, new Intent().putExtra("campaign_id", "1")).create().startCommand(0, 1);
        // Two messages with different start ids, yet notification 0 ends up carrying campaign 2,
        // so the second post replaces the first's intent under the same notification id.
        Robolectric.buildService(GCMListenerService.class, new Intent().putExtra("campaign_id", "2")).create().startCommand(0, 2);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("2", opens.getStringExtra("notification_campaign_id"));
    }
}

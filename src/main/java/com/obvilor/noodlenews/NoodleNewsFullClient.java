/*
 * Adds push registration to the JNI-forwarding client. It starts the registration service before
 * the first session begins and records the campaign id carried by a notification intent.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.obvilor.noodlenews.gcm.GCMRegistrationIntentService;

class NoodleNewsFullClient extends NoodleNewsJNIForwardingClient implements INoodleNewsGCMClient{
    public NoodleNewsFullClient(Activity act, String app_id) {
        super(act, app_id);
    }

    @Override
    public void startSession(Activity act) {
        // Checked before super.startSession, so the service is started only while no session has
        // started yet.
        if (!_sessionStarted) {
            startGCMService();
        }
        super.startSession(act);
    }

    public void startGCMService() {
        Intent gcm_service = new Intent(activity, GCMRegistrationIntentService.class);
        activity.startService(gcm_service);
    }

    protected void onNewIntentPrivate(Intent intent) {
        // Called on recieve new intent; picks up the campaign of a tapped push notification.
        Integer campaign_id = -1;
        if (intent != null) {
            String campaign_id_string = intent.getStringExtra(INoodleNewsGCMClient.NOTIFICATION_CAMPAIGN_ID);

            // A missing extra or a negative id leaves pushedCampaignId unchanged; a non-numeric
            // extra makes parseInt throw NumberFormatException.
            if (campaign_id_string != null) {
                campaign_id = Integer.parseInt(campaign_id_string);
            }
        }

        if (campaign_id >= 0) {
            pushedCampaignId = campaign_id;
        }
    }
}

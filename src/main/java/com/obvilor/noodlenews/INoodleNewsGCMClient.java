/*
 * Adds push-service startup and the intent extra that names a notification's campaign.
 */
package com.obvilor.noodlenews;

public interface INoodleNewsGCMClient extends INoodleNewsBaseClient {
    public static final String NOTIFICATION_CAMPAIGN_ID = "notification_campaign_id";
    void startGCMService();
}

/*
 * Turns each incoming push message into a system notification. The title, body and campaign id
 * from the message payload feed a notification that opens the app's launch activity with the
 * campaign id attached as an extra. The small icon comes from this service's manifest meta-data,
 * and without a positive resource id no notification is posted.
 */
package com.obvilor.noodlenews.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.obvilor.noodlenews.INoodleNewsGCMClient;

public class GCMListenerService extends GcmListenerService {

    private static final String TAG = "GCMListenerService";
    private static final String NOTIFICATION_META_DATA = "com.obvilor.noodlenews.gcm.small_notification_icon";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String body = data.getString("body");
        // Absent keys give null, which is passed on unchanged.
        String campaignId = data.getString("campaign_id");

        sendNotification(title, body, campaignId);
    }

    private void sendNotification(String title, String body, String campaignId) {
        PackageManager packageManager = this.getPackageManager();

        Intent intent = packageManager.getLaunchIntentForPackage(this.getPackageName());
        // SINGLE_TOP reuses the launch activity if it is already on top of the stack; NEW_TASK is
        // needed because the activity is started from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INoodleNewsGCMClient.NOTIFICATION_CAMPAIGN_ID, campaignId);

        // Request code 0 with FLAG_ONE_SHOT; every notification shares this slot, and the newest
        // message's extras replace those of a notification not yet tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        int resourceId = -1;

        try {
            ComponentName myService = new ComponentName(this, getClass());
            ServiceInfo info = this.getPackageManager().getServiceInfo(myService, PackageManager.GET_META_DATA);
            // Throws NullPointerException if the service declares no meta-data at all; a missing
            // key gives 0, which is no resource.
            resourceId = info.metaData.getInt(NOTIFICATION_META_DATA);

            // Returning here posts nothing, so a message is silently dropped when there is no
            // valid icon.
            if (resourceId <= 0 ) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // Uses the device's default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(resourceId)
                .setContentTitle(title)
                .setContentText(body)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0: each new notification replaces the one before it instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }


}

/*
 * When the instance ID token is refreshed, starts GCMRegistrationIntentService, which fetches the
 * new push token and stores it through Database.
 */
package com.obvilor.noodlenews.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "GCMInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, GCMRegistrationIntentService.class);

        startService(intent);
    }

}

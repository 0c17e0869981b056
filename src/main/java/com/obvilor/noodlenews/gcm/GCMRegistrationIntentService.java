/*
 * Fetches a push token on IntentService's worker thread and saves it with Database.setGCMToken.
 * The sender project number is read from this service's manifest meta-data.
 */
package com.obvilor.noodlenews.gcm;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.obvilor.noodlenews.common.Database;

import timber.log.Timber;

public class GCMRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegIntentService";
    public static final String PROJECT_NUMBER_META_DATA = "com.obvilor.noodlenews.gcm.project_number";

    public GCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Locks on the shared string constant, so token requests from this service run one at
            // a time within the process.
            synchronized (TAG) {
                ComponentName myService = new ComponentName(this, getClass());
                ServiceInfo info = this.getPackageManager().getServiceInfo(myService, PackageManager.GET_META_DATA);

                String project_number = info.metaData.getString(PROJECT_NUMBER_META_DATA);

                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(project_number,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Database db = new Database(this);
                db.setGCMToken(token);
            }
        } catch (Exception e) {
            Timber.i("Couldn't save token");
        }

    }
}

/*
 * Stand-in for Google Play services' instance id, which no registry here serves. The token is
 * made from the app, an id made once per install and the token's sender and scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFERENCES = "instance_id_stand_in";
    private static final String ID_KEY = "id";

    private final Context context;
    private final String id;

    private InstanceID(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public static InstanceID getInstance(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(ID_KEY, id).commit();
        }
        return new InstanceID(context, id);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("No sender id");
        }
        String source = context.getPackageName() + ":" + id + ":" + authorizedEntity + ":" + scope;
        return id + ":" + UUID.nameUUIDFromBytes(source.getBytes("UTF-8"));
    }
}

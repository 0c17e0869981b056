/*
 * Stand-in for Google Play services' push messaging class, which no registry here serves: only
 * the token scope that the code asks for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}

/*
 * Exposes the news client as a set of static calls that each forward to one shared
 * INoodleNewsBaseClient instance. The instance starts as a do-nothing ExceptionStateClient, so
 * every call is valid before startSession. startSession then replaces it with the class named in
 * NoodleNewsConfiguration. Native entry points let the JNI-forwarding client report initialization
 * and creative events to native code. Internal operations are reached through internal(), which
 * needs a key object from Creative, Debug or View and casts the shared instance to
 * NoodleNewsClientInternal.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.View;

import java.lang.reflect.Constructor;

public class NoodleNewsClient {

    public static final String CLIENT_VERSION = "1.4.1";

    /**
     * Shared by every static method and by internal(), and reassigned only in startSession.
     * Because it starts as a no-op client, calls made before a session return false, 0 or null
     * instead of failing.
     */
    static private INoodleNewsBaseClient client = new ExceptionStateClient();

    /**
     * Looks up a public (Activity, String) constructor, so the configured class must declare one.
     * Any failure is printed and replaced by a fresh ExceptionStateClient, so this never returns
     * null. Failures include a missing constructor, an exception thrown inside it, or a class that
     * does not implement INoodleNewsBaseClient.
     */
    private static INoodleNewsBaseClient makeClient(Activity act, String app_id) {
        INoodleNewsBaseClient client = null;
        try {
            Class<?> noodleNewsClass = NoodleNewsConfiguration.NOODLENEWS_CLASS;
            Class[] argTypes = new Class[]{Activity.class, String.class};
            Constructor<?> clientConstructor = noodleNewsClass.getConstructor(argTypes);
            client = (INoodleNewsBaseClient) clientConstructor.newInstance(act, app_id);
        } catch (Exception e) {
            e.printStackTrace();
            client = new ExceptionStateClient();
        }
        return client;
    }
    /* The client class is taken from NoodleNewsConfiguration and built by reflection, so the
     * implementation can be swapped there without changing the calling code. */


    protected static class NewsRetryPolicy extends DefaultRetryPolicy {
        /**
         * Volley timeout for one attempt. With NN_MAX_RETRIES at 0 a request is tried once and
         * gives up after 30000 ms, so the backoff multiplier never takes effect.
         */
        public static final int NN_TIMEOUT_MS = 30000;
        public static final int NN_MAX_RETRIES = 0;
        public static final float NN_BACKOFF_MULT = 1f;

        public NewsRetryPolicy() {
            super(NN_TIMEOUT_MS, NN_MAX_RETRIES, NN_BACKOFF_MULT);
        }
    }

    /**
     * Builds a client only when the current one is not an instance of the configured class. That
     * happens on the first call, or after a failed construction left the fallback in place. Later
     * calls keep the existing client and ignore the new app_id, but still pass act to its
     * startSession.
     */
    public static void startSession(Activity act, String app_id) {
        if (!NoodleNewsConfiguration.NOODLENEWS_CLASS.isInstance(client)) {
            client = makeClient(act, app_id);
        }

        client.startSession(act);
    }

    public static void onNewIntent(Intent intent) {
        client.onNewIntent(intent);
    }

    public static void setDelegate(INoodleNewsClientDelegate delegate) {
        client.setDelegate(delegate);
    }

    public static int availableCampaignCount() {
        return client.availableCampaignCount();
    }

    public static boolean hasPendingCreative() {
        return client.hasPendingCreative();
    }

    public static boolean hasPendingCreative(boolean displayable) {
        return client.hasPendingCreative(displayable);
    }

    public static boolean hasPendingCreative(Creative.Type type) {
        return client.hasPendingCreative(type);
    }

    public static boolean hasPendingCreative(Creative.Type type, boolean displayable) {
        return client.hasPendingCreative(type, displayable);
    }

    public static boolean hasPushCampaign() {
        return client.hasPushCampaign();
    }

    public static boolean showPushCampaign() {
        return client.showPushCampaign();
    }

    public static void showCreative() {
        client.showCreative();
    }

    public static void showCreative(boolean displayable) {
        client.showCreative(displayable);
    }

    // Creative related methods
    public static String getNativeCreative() {
        return client.getNativeCreative();
    }

    public static String getNativeCreative(boolean displayable) {
        return client.getNativeCreative(displayable);
    }

    public static void hitNativeCreative(int creative_id) {
        client.hitNativeCreative(creative_id);
    }

    public static void dismissedNativeCreative(int creative_id) {
        client.dismissedNativeCreative(creative_id);
    }

    public static void showMoreGames() {
        client.showMoreGames();
    }

    public static String getSupportIdentifier() {
        return client.getSupportIdentifier();
    }

    public static String getAllSupportResponseIDs() {
        return client.getAllSupportResponseIDs();
    }

    public static int getSupportResponseID() {
        return client.getSupportResponseID();
    }

    public static String getSupportResponseContent(int support_id) {
        return client.getSupportResponseContent(support_id);
    }

    public static void acknowledgeSupportResponse(int support_id) {
        client.acknowledgeSupportResponse(support_id);
    }

    public static class Debug {
        public static class InternalKey {
            /**
             * Private, so instances can be made only inside NoodleNewsClient; the single instance
             * in key is what the Debug methods pass to internal().
             */
            private InternalKey() {}
        }
        protected static InternalKey key = new InternalKey();

        public static void resetCreativeViews() {
            // The instanceof check guards internal()'s cast; with any other client, such as the
            // no-op fallback, the call does nothing.
            if (client instanceof NoodleNewsClientInternal) internal(key).resetCreativeViews();
        }

        public static void forceShowCreative(Creative.Type creative_type) {
            if (client instanceof NoodleNewsClientInternal) internal(key).forceShowCreative(creative_type);
        }

        // All native methods
        public static native boolean nativeHasPendingCreative();
        /**
         * Native methods have no Java body; calling one with no matching native implementation
         * loaded throws UnsatisfiedLinkError.
         */
        public static native void nativeShowCreative();

        public static native String nativeGetNativeCreative();
        public static native void nativeHitNativeCreative(int creative_id);
        public static native void nativeDismissedNativeCreative(int creative_id);

        public static native int nativeGetSupportResponseID();
        public static native String nativeGetSupportIdentifier();
        public static native String nativeGetSupportResponseContent(int support_id);
        public static native void nativeAcknowledgeSupportResponse(int support_id);

        public static native void nativeShowMoreGames();
    }

    // Native methods
    public static native void nativeInitialized(int status);
    // These functions are linked to the jni
    public static native void nativeWillShowCreative(boolean forcedDisplay);
    /**
     * These two receive only the boolean flag of the matching delegate callback, as sent by the
     * JNI-forwarding client's delegate.
     */
    public static native void nativeDidDismissCreative(boolean dismissed);

    /**
     * Used until a real client is built, and again whenever reflection fails. Since queries return
     * false, 0 or null, callers of getNativeCreative and the support getters must handle null.
     */
    private static class ExceptionStateClient implements INoodleNewsBaseClient {
        // The purpose is that we should have a client variable, even if it wont do anything,
        // so we dont need to null check, nor do we need to throw errors
        @Override
        public void startSession(Activity activity) {}
        public void onNewIntent(Intent intent) {}

        @Override
        public void setDelegate(INoodleNewsClientDelegate delegate) {}
        public int availableCampaignCount() { return 0; }

        @Override
        public boolean hasPendingCreative() { return false; }
        public boolean hasPendingCreative(Creative.Type type) { return false; }

        @Override
        public boolean hasPendingCreative(boolean displayable) { return false; }

        @Override
        public boolean hasPendingCreative(Creative.Type type, boolean displayable) { return false; }

        @Override
        public boolean hasPushCampaign() { return false; }

        @Override
        public boolean showPushCampaign() { return false;}
        public void showCreative() {}

        @Override
        public void showCreative(boolean displayable) {}

        @Override
        public String getNativeCreative() { return null; }

        @Override
        public String getNativeCreative(boolean displayable) { return null; }

        @Override
        public void hitNativeCreative(int view_id) {}
        public void dismissedNativeCreative(int view_id) {}
        public void showMoreGames() {}
        public String getSupportIdentifier() { return null; }
        public String getAllSupportResponseIDs() { return null; }
        public int getSupportResponseID() { return 0; }
        public String getSupportResponseContent(int support_id) { return null; }
        public void acknowledgeSupportResponse(int support_id) {}
    }

    /**
     * Operations beyond the public interface; since internal() casts the shared client to this
     * type, only a client class extending it supports them.
     */
    public static abstract class NoodleNewsClientInternal {
        public abstract void resetCreativeViews();

        public abstract void forceShowCreative(Creative.Type creative_type);

        public abstract Campaign getCampaignById(int campaign_id);

        public abstract String getVideoCacheDirectoryPath();

        public abstract void viewCompleted(View view);
        public abstract void viewAborted(View view);

        public abstract void showCreative(Creative creative);
    }

    /**
     * A null key yields null. Any non-null key returns the shared client cast to
     * NoodleNewsClientInternal, which throws ClassCastException when the client does not extend
     * it, as with the no-op fallback. The three overloads differ only in which class's key they
     * accept.
     */
    public static NoodleNewsClientInternal internal(Creative.InternalKey key) {
        return (key == null) ? null : (NoodleNewsClientInternal) client;
    }
    public static NoodleNewsClientInternal internal(Debug.InternalKey key) {
        return (key == null) ? null : (NoodleNewsClientInternal) client;
    }
    public static NoodleNewsClientInternal internal(View.InternalKey key) {
        return (key == null) ? null : (NoodleNewsClientInternal) client;
    }
}

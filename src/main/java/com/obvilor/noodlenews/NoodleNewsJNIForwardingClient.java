/*
 * Reports the client's events to native code. The constructor installs a delegate that forwards
 * creative show and dismiss callbacks, and both session outcomes reach nativeInitialized as a
 * NativeResult value.
 */
package com.obvilor.noodlenews;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.obvilor.noodlenews.promotion.Creative;

import timber.log.Timber;

public class NoodleNewsJNIForwardingClient extends NoodleNewsBaseClient implements INoodleNewsJNIForwardingClient {
    public NoodleNewsJNIForwardingClient(Activity act, String app_id) {
        super(act, app_id);

        // Set up messages for C++ dispatch.
        NativeNoodleNewsClientDelegate delegate = new NativeNoodleNewsClientDelegate();
        // Set after super returns; a later NoodleNewsClient.setDelegate call goes through this
        // same setter.
        setDelegate(delegate);
    }

    @Override
    protected void sessionResponseParsed(boolean session_parsed_successfully) {
        // A parsed session maps to GOOD (0) and a failed parse to BAD (-1).
        NativeResult native_result_enum = (session_parsed_successfully)
                ? NativeResult.GOOD
                : NativeResult.BAD;
        NoodleNewsClient.nativeInitialized(native_result_enum.getValue());
    }


    @Override
    protected void parseSessionError(VolleyError error) {
        Timber.d("FAILED SESSION START " + error.getMessage());
        // A failed request also reports BAD, so native code gets a result whether the response was
        // parsed or the request failed.
        NoodleNewsClient.nativeInitialized(NativeResult.BAD.getValue());
    }

    /**
     * NativeNoodleNewsClientDelegate
     * Interface used by client to forward messages to native layer.
     */
    private class NativeNoodleNewsClientDelegate implements INoodleNewsClientDelegate {
        @Override
        public void willShowCreative(Creative creative, boolean forcedDisplay) {
            // Drops the Creative and passes only the flag, since the native entry points take just
            // a boolean.
            NoodleNewsClient.nativeWillShowCreative(forcedDisplay);
        }

        @Override
        public void didDismissCreative(Creative creative, boolean dismissed) {
            NoodleNewsClient.nativeDidDismissCreative(dismissed);
        }
    }
}

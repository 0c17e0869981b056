/*
 * Checks where show and dismiss events go. With a delegate set, its willShowCreative and
 * didDismissCreative receive them, and the native layer records only its initialization; without a
 * delegate, the native layer's calls record them. Each test shows the first creative, presses a
 * dialog button, and waits for the server's view so that reporting finishes inside the test.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.obvilor.noodlenews.INoodleNewsClientDelegate;
import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.promotion.Creative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nativelayer.ShadowNoodleNewsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DelegateTest extends GameTestBase {

    @Test
    public void aDelegateHearsShowsAndDismissalsInPlaceOfTheNativeLayer() throws Exception {
        startSession();
        final List<String> heard = new ArrayList<>();
        NoodleNewsClient.setDelegate(new INoodleNewsClientDelegate() {
            @Override
            public void willShowCreative(Creative creative, boolean forcedDisplay) {
                // Each event is recorded as a line holding the creative id and flag, so order and
                // values are compared in a single assertion.
                heard.add("willShow " + creative.id + " " + forcedDisplay);
            }

            @Override
            public void didDismissCreative(Creative creative, boolean dismissed) {
                heard.add("didDismiss " + creative.id + " " + dismissed);
            }
        });

        NoodleNewsClient.showCreative();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The positive button gives creative 11 a dismissal flag of true, and a plain showCreative
        // call gives forcedDisplay false.
        assertEquals(Arrays.asList("willShow 11 false", "didDismiss 11 true"), heard);
        waitForView();
        // The delegate took both events, so the native layer heard nothing beyond its
        // initialization.
        assertEquals(Collections.singletonList("nativeInitialized(0)"), ShadowNoodleNewsClient.calls());
    }

    @Test
    public void withoutADelegateTheNativeLayerHearsThem() throws Exception {
        startSession();

        NoodleNewsClient.showCreative();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // With the negative button the native dismissal records false, after the show call for the
        // same creative.
        assertEquals(Arrays.asList("nativeInitialized(0)", "nativeWillShowCreative(false)", "nativeDidDismissCreative(false)"),
                ShadowNoodleNewsClient.calls());
        waitForView();
    }
}

/*
 * Checks showMoreGames: its dialog fragment loads this game's more-games page on the server, with
 * bundle id, platform and version in the query. Pressing the fragment's close button dismisses the
 * dialog.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import org.junit.Test;

public class MoreGamesTest extends GameTestBase {

    @Test
    public void moreGamesLoadsThisGamesPageAndItsCloseButtonDismissesIt() throws Exception {
        startSession();

        NoodleNewsClient.showMoreGames();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("noodlenews_more_games");
        View content = fragment.getView();
        // The expected URL is built from the server's authority, so the test holds whatever
        // address the server runs on.
        assertEquals("http://" + server.authority()
                        + "/more_games/?bundle_id=com.obvilor.noodlenews&platform=android&version=1.4.1&amzn=1",
                shadowOf((WebView) content.findViewById(R.id.web_view)).getLastLoadedUrl());

        content.findViewById(R.id.close_button).performClick();
        idle();
        // After closing, the dialog may be gone or only hidden, and either case counts as
        // dismissed.
        assertFalse(fragment.getDialog() != null && fragment.getDialog().isShowing());
    }
}

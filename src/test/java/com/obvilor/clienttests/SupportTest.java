/*
 * Checks support replies. After a session, the client lists reply 7 with its content, and
 * acknowledging it shows its message under the support title and reports it to the server. The
 * next session lists no replies.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.Database;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SupportTest extends GameTestBase {

    @Test
    public void supportRepliesAreListedAndAnAcknowledgedOneIsShownAndNotSentAgain() throws Exception {
        startSession();
        String user = new Database(activity).getUser().uuid;

        assertEquals(new Database(activity).getUser().supportIdentifier, NoodleNewsClient.getSupportIdentifier());
        // The ids come back as a string; with a single reply it is just "7".
        assertEquals("7", NoodleNewsClient.getAllSupportResponseIDs());
        assertEquals(7, NoodleNewsClient.getSupportResponseID());
        assertEquals("coins,restore", NoodleNewsClient.getSupportResponseContent(7));
        // An id with no reply gives null content.
        assertNull(NoodleNewsClient.getSupportResponseContent(8));

        NoodleNewsClient.acknowledgeSupportResponse(7);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We restored your coins.", shadowOf(dialog).getMessage().toString());
        assertEquals("Obvilor Support", ((TextView) shadowOf(dialog).getCustomTitleView()
                .findViewById(R.id.support_title)).getText().toString());
        // The acknowledgement reaches the server in the background, so the test polls until the
        // server holds exactly {7} for this user.
        waitFor(() -> server.acknowledged(user).equals(Collections.singleton(7)));

        restartGame();
        startSession();
        // An acknowledged reply is no longer given: the list is empty, and the single id falls
        // back to -1.
        assertEquals("", NoodleNewsClient.getAllSupportResponseIDs());
        assertEquals(-1, NoodleNewsClient.getSupportResponseID());
    }
}

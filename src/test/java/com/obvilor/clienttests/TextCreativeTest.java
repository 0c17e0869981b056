/*
 * Tests how a text creative is shown and how the user's choice is reported. Each test starts a
 * session, calls NoodleNewsClient.showCreative and then idle(), and most then click a button and
 * read the report the server received through waitForView. An unbranded text appears as a platform
 * AlertDialog. A branded one is a DialogFragment tagged "noodlenews_textalert" with its own
 * layout. Tests that alter the creative edit the first creative of the first campaign and load
 * that data before startSession, so the session begins with the changed creative.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.Database;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class TextCreativeTest extends GameTestBase {

    @Test
    public void unbrandedTextShowsAnAlertWhoseNegativeButtonReportsANegativeView() throws Exception {
        startSession();

        NoodleNewsClient.showCreative();
        // The dialog is looked up only after idle(), so the work that showCreative queued has run
        // by then.
        idle();

        // The default data gives an unbranded text, so it shows as the AlertDialog that
        // Robolectric records as the latest.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Island Delta is out now.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The report carries the creative's id, the button as "action", and the user's uuid as
        // stored in the app's Database.
        JSONObject view = waitForView();
        assertEquals(11, view.getInt("creative_id"));
        assertEquals("negative", view.getString("action"));
        assertEquals(new Database(activity).getUser().uuid, view.getString("id"));
        // A negative choice must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void brandedTextWithoutNegativeTextOpensThePositiveAction() throws Exception {
        JSONObject data = data();
        JSONObject text = game(data).getJSONArray("campaigns").getJSONObject(0).getJSONArray("creatives").getJSONObject(0);
        // The string "null" is set here, not JSONObject.NULL, and the test expects that string to
        // hide the negative button; the next test covers a real JSON null.
        text.put("branded", true).put("negative_text", "null");
        server.load(data);
        startSession();

        NoodleNewsClient.showCreative();
        idle();

        // A branded text is read through its fragment's view by layout ids, since it is not an
        // AlertDialog.
        View content = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("noodlenews_textalert")).getView();
        assertEquals("A NEW ISLAND", ((TextView) content.findViewById(R.id.textcreative_title)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.textcreative_negative_button).getVisibility());
        // A positive click must both start an activity on the creative's link and report
        // "positive".
        content.findViewById(R.id.textcreative_positive_button).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://games.example/island-delta", opened.getDataString());
        assertEquals("positive", waitForView().getString("action"));
    }

    @Test
    public void serverNullPositiveTextHidesThePositiveButton() throws Exception {
        JSONObject data = data();
        // JSONObject.NULL is a real JSON null, and with the default unbranded creative it must
        // remove the AlertDialog's positive button.
        game(data).getJSONArray("campaigns").getJSONObject(0).getJSONArray("creatives").getJSONObject(0)
                .put("positive_text", JSONObject.NULL);
        server.load(data);
        startSession();

        NoodleNewsClient.showCreative();
        idle();

        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void aTurkishDeviceReportsTheActionAsTheServerSpellsIt() throws Exception {
        startSession();
        NoodleNewsClient.showCreative();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertEquals("negative", waitForView().getString("action"));
    }
}

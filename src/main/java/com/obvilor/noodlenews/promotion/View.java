/*
 * Records one showing of a creative. The constructor stamps the start time; finish or abort then
 * sets the duration and action and passes the record to the client's internal interface. getJSON
 * renders the record as campaign and creative ids, a lower-case action name and the duration.
 */
package com.obvilor.noodlenews.promotion;

import com.obvilor.noodlenews.NoodleNewsClient;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class View {
    /**
     * The private constructor means the instance created here is the only one; it is handed to
     * NoodleNewsClient.internal.
     */
    public static class InternalKey { private InternalKey() { } }
    protected static InternalKey key = new InternalKey();

    public Creative creative;
    public int creativeId;
    public int campaignId;
    public Action action;
    private long impressionStartTime;
    public long impressionMilliseconds;

    public View() {
        // -1 marks ids and duration as unset for a View built without a creative.
        creativeId = -1;
        campaignId = -1;
        impressionMilliseconds = -1;
        action = Action.UNKNOWN;
        impressionStartTime = Calendar.getInstance().getTimeInMillis();
    }

    public View(Creative creative) {
        this();
        this.creative = creative;
        this.creativeId = creative.id;
        this.campaignId = creative.campaign.id;
    }

    public void finish(Action action) {
        // Example: a start of 1000 ms and a current time of 4500 ms give 3500 ms.
        this.impressionMilliseconds = Calendar.getInstance().getTimeInMillis() - this.impressionStartTime;
        this.action = action;
        NoodleNewsClient.internal(key).viewCompleted(this);
    }

    public void abort() {
        // An aborted view reports zero milliseconds and UNKNOWN regardless of how long it was
        // shown.
        this.impressionMilliseconds = 0;
        this.action = Action.UNKNOWN;
        NoodleNewsClient.internal(key).viewAborted(this);
    }

    public JSONObject getJSON() throws JSONException {
        JSONObject report = new JSONObject();
        report.put("campaign_id", campaignId);
        report.put("creative_id", creativeId);
        // For example, POSITIVE becomes "positive". Locale.ROOT keeps the result the same under
        // locales with different case rules.
        report.put("action", action.name().toLowerCase(Locale.ROOT));
        report.put("impression_milliseconds", impressionMilliseconds);
        return report;
    }

    public enum Action {
        POSITIVE,
        NEGATIVE,
        UNKNOWN
    }
}

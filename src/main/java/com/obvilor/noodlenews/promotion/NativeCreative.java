/*
 * Creative that the host app renders itself, so show does nothing and the host reports the user's
 * choice through showed. The constructor keeps the entry's "data" object, tagged with the creative
 * id, and puts the creative last in sort order. toString merges that data into the base JSON.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NativeCreative extends Creative {

  public static final String TAG = "[NN]NativeCreative";

  public final JSONObject data;
  /**
   * Hides the base fields of the same name. Here the raw strings are kept, so a "null" text stays
   * the string rather than becoming Java null.
   */
  public final String positiveText;
  public final String negativeText;

  public NativeCreative(Campaign campaign, JSONObject data) throws JSONException {
    super(Type.NATIVE, campaign, data);
    this.positiveText = data.getString("positive_text");
    this.negativeText = data.getString("negative_text");
    JSONObject tmpData;
    try {
      // A missing or non-object "data" value is replaced by an empty object and logged, so
      // construction still succeeds.
      tmpData = data.getJSONObject("data");
    } catch(JSONException je){
      tmpData = new JSONObject();
      Timber.e(je, "Trouble parsing native creative data");
    }

    tmpData.put("nnid", this.id);
    this.data = tmpData;
    // Makes native creatives sort after every indexed creative in getAllCreatives.
    this.order = Integer.MAX_VALUE;
  }

  @Override
  public String toString() {
    String json = "{}";
    try {
      JSONObject data = new JSONObject(super.toString());
      Iterator<String> di = this.data.keys();
      while (di.hasNext()) {
        String k = di.next();
        // Keys from data overwrite base keys with the same name, such as nnid.
        data.put(k, this.data.get(k));
      }
      json = data.toString();
    } catch (JSONException e) {
      Timber.e(e.getStackTrace().toString());
    }
    return json;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public void show(Activity activity) {
    // do nothing, it's handled in a special way
  }

  /**
   * Calls startShow with no bundle only to create the View the handlers finish, then resolves this
   * creative by id and records the positive or negative outcome.
   */
  public void showed(boolean positive, Activity activity) {
    startShow(activity, null);
    if (positive) {
      doPositiveAction(campaign.id, id, activity);
    } else {
      doNegativeAction(campaign.id, id);
    }
  }

}

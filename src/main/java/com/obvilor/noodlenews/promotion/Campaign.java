/*
 * Turns one campaign JSON object into lists of creatives, one list per kind, and finds creatives
 * again by id. The constructor reads the "creatives" array and picks a subclass from each entry's
 * type string. It stamps each one with its array position so that getAllCreatives can sort them
 * back into that order. It then reads the separate "natives" array. getCreativeById scans the
 * merged, sorted list, so it depends on getAllCreatives.
 */
package com.obvilor.noodlenews.promotion;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {

  public final int id;
  public List<TextCreative> textCreatives;
  public List<ImageCreative> imageCreatives;
  public List<VideoCreative> videoCreatives;
  public List<NativeCreative> nativeCreatives;
  public final int secondsBetweenViews;


  /**
   * Throws JSONException if "id", "seconds_between_views", "creatives" or "natives" is missing or
   * has the wrong JSON type.
   */
  public Campaign(JSONObject data) throws JSONException {
    this.id = data.getInt("id");
    textCreatives = new LinkedList<TextCreative>();
    imageCreatives = new LinkedList<ImageCreative>();
    videoCreatives = new LinkedList<VideoCreative>();
    nativeCreatives = new LinkedList<NativeCreative>();
    secondsBetweenViews = data.getInt("seconds_between_views");
    JSONArray creatives = data.getJSONArray("creatives");
    for (int i = 0; i < creatives.length(); i++) {
      JSONObject obj = creatives.getJSONObject(i);
      Creative.Type type = Creative.Type.fromString(obj.getString("type"));
      Creative c = null;
      // Only TEXT, IMAGE and VIDEO have cases here, so an entry whose type resolves to NATIVE or
      // UNKNOWN is left out and c stays null.
      switch (type) {
        case TEXT:
          TextCreative tc = new TextCreative(this, obj);
          textCreatives.add(tc);
          c = tc;
          break;
        case IMAGE:
          ImageCreative ic = new ImageCreative(this, obj);
          imageCreatives.add(ic);
          c = ic;
          break;
        case VIDEO:
          VideoCreative vc = new VideoCreative(this, obj);
          videoCreatives.add(vc);
          c = vc;
          break;
      }
      if (c != null) {
        // The order is the index in the source array, and skipped entries leave gaps: a text entry
        // at 0, an unknown one at 1 and an image at 2 get orders 0 and 2.
        c.order = i;
      }
    }
    creatives = data.getJSONArray("natives");
    for (int i = 0; i < creatives.length(); i++) {
      JSONObject obj = creatives.getJSONObject(i);
      // Native creatives get no index-based order; their constructor sets order to
      // Integer.MAX_VALUE, so they sort after every other creative.
      NativeCreative nc = new NativeCreative(this, obj);
      nativeCreatives.add(nc);
    }
  }

  public List<Creative> getAllCreatives() {
    List<Creative> allCreatives = new LinkedList<>();
    allCreatives.addAll(textCreatives);
    allCreatives.addAll(imageCreatives);
    allCreatives.addAll(videoCreatives);
    allCreatives.addAll(nativeCreatives);
    // Sorts by Creative.compareTo, which is ascending order. The sort is stable, so natives that
    // share MAX_VALUE keep their array order.
    Collections.sort(allCreatives);
    return allCreatives;
  }

  /**
   * Returns the first creative in the scanned list whose id matches, or null when none match.
   */
  public Creative getCreativeById(int creativeId) {
    List<Creative> allCreatives = getAllCreatives();
    allCreatives.addAll(nativeCreatives);
    for (Creative creative : allCreatives) {
      if (creative.id == creativeId) {
        return creative;
      }
    }
    return null;
  }


  @Override
  public String toString() {
    return "Campaign {\n\ttextCreatives:" + textCreatives +
      "\n\timageCreatives:" + imageCreatives +
      "\n\tvideoCreatives:" + videoCreatives +
      "\n}";
  }

}

/*
 * Base type for promotional creatives. It holds the fields every kind shares and turns type
 * strings into Type values. A subclass's show calls startShow, which puts the creative and
 * campaign ids into the fragment bundle and creates a fresh View for this creative. Dialog
 * fragments later pass those ids back to the static do* handlers. The handlers look the creative
 * up through NoodleNewsClient.internal(key), then finish or abort its View and clear it. startShow
 * must therefore run before any handler. Without it, view is null and the handler fails with a
 * NullPointerException.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class Creative implements Comparable<Creative>{

  public static final String TAG = "[NN]Creative";
  public final Campaign campaign;
  public final int id;
  /**
   * Starts at 0, and hasBeenViewed reports true once it is above 0.
   */
  public int viewCount;
  public final Type type;
  private final boolean branded;
  private final boolean persistent;
  public String positiveAction;
  public String negativeText;
  public final String positiveText;

  /**
   * Sort key used by compareTo: the index in the campaign's creatives array, or Integer.MAX_VALUE
   * for native creatives.
   */
  public int order;

  /**
   * Shared token that this class and its subclasses hand to NoodleNewsClient.internal.
   */
  protected static InternalKey key = new InternalKey();

  // token passed to NoodleNewsClient.internal(); only this class can create one
  public static class InternalKey {
    private InternalKey() {
    }
  }

  /**
   * Set by startShow and reset to null by each do* handler once it has finished or aborted the
   * view.
   */
  private View view;

  /**
   * All six keys are required, or JSONException is thrown. For the three text fields, the string
   * "null" is turned into Java null, which later hides the matching dialog button.
   */
  public Creative(Type type,
                  Campaign campaign,
                  JSONObject data) throws JSONException {
    this.type = type;
    this.campaign = campaign;
    this.id = data.getInt("id");
    this.branded = data.getBoolean("branded");
    this.persistent = data.getBoolean("persistent");
    this.positiveAction = data.getString("positive_action");
    if (positiveAction.equals("null")) positiveAction = null;
    String positive = data.getString("positive_text");
    positiveText = positive.equals("null") ? null : positive;
    this.negativeText = data.getString("negative_text");
    if (negativeText.equals("null")) negativeText = null;
    this.viewCount = 0;
  }

  @Override
  public String toString() {
    // Falls back to "{}" if building the JSON throws.
    String json = "{}";
    try {
      JSONObject data = new JSONObject();
      data.put("nnid", id);
      data.put("type", type.toString());
      data.put("positive_text", positiveText);
      data.put("negative_text", negativeText);
      data.put("positive_action", positiveAction);
      data.put("is_branded", branded);
      data.put("is_persistent", persistent);
      data.put("view_count", viewCount);
      data.put("order", order);
      json = data.toString();
    } catch (JSONException e) {
      Timber.e(e.getStackTrace().toString());
    }
    return json;
  }

  public enum Type {
    TEXT ("textalert_creative"),
    IMAGE ("image_creative"),
    VIDEO ("video_creative"),
    NATIVE ("native_creative"),
    UNKNOWN ("unknown_creative");

    private String key;
    Type(String key) {
      this.key = key;
    }

    @Override
    public String toString() {
      return key;
    }

    /**
     * Compares the text against each constant's key in declaration order. No match, including null
     * text, gives UNKNOWN, so the result is never null.
     */
    public static Type fromString(String text) {
      for (Type type : EnumSet.allOf(Type.class)) {
        if (type.key.equals(text)) {
          return type;
        }
      }
      return UNKNOWN;
    }
  }

  public abstract void show(Activity activity);

  public abstract boolean isReady();

  /**
   * A null bundle skips the packing step, which is the path native creatives use. Each call
   * replaces any existing View with a new one.
   */
  protected void startShow(Activity activity, Bundle bundle) {
    if (bundle != null) {
      bundle.putInt("creative_id", this.id);
      bundle.putInt("campaign_id", this.campaign.id);
      bundle.putBoolean("branded", branded);
      bundle.putString("positive_text", positiveText);
      bundle.putString("negative_text", negativeText);
    }
    this.view = new View(this);
  }

  public int id() {
    return id;
  }

  public boolean hasBeenViewed() {
    return viewCount > 0;
  }

  public boolean isPersistent() {
    return persistent;
  }

  /**
   * Any null along the lookup, whether the campaign, the creative or its view, ends in a
   * NullPointerException that is caught and ignored.
   */
  protected static void doPositiveAction(int campaignId, int creativeId, Activity activity) {
    try {
      Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
      Creative creative = campaign.getCreativeById(creativeId);
      doPositiveAction(creative, activity);
    } catch (NullPointerException e) {
    }
  }

  /**
   * Opens positiveAction with ACTION_VIEW when it is set, ignoring a NullPointerException from a
   * null activity. The view is finished as POSITIVE whether or not a link was opened.
   */
  protected static void doPositiveAction(Creative creative, Activity activity) {
    if (creative != null) {
      if (creative.positiveAction != null) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(creative.positiveAction));
        try {
          activity.startActivity(browse);
        } catch (NullPointerException e) {
        }
      }
      creative.view.finish(View.Action.POSITIVE);
      creative.view = null;
    }
  }

  protected static void doNegativeAction(int campaignId, int creativeId) {
    try {
      Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
      Creative creative = campaign.getCreativeById(creativeId);
      doNegativeAction(creative);
    } catch (NullPointerException e) {
    }
  }

  protected static void doNegativeAction(Creative creative) {
    if (creative != null) {
      creative.view.finish(View.Action.NEGATIVE);
      creative.view = null;
    }
  }

  protected static void doAbortView(int campaignId, int creativeId) {
    try {
      Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
      Creative creative = campaign.getCreativeById(creativeId);
      doAbortView(creative);
    } catch (NullPointerException e) {
    }
  }

  protected static void doAbortView(Creative creative) {
    if (creative != null) {
      creative.view.abort();
      creative.view = null;
    }
  }

  /**
   * Ascending by order: order 2 against order 5 gives -3, so the first sorts first.
   */
  @Override
  public int compareTo(Creative another) {
    return order - another.order;
  }

  /**
   * Dialog base that carries the ids and button texts taken from the bundle. The ids stay -1 until
   * arguments or saved state set them.
   */
  public static class CreativeFragment extends DialogFragment {
    int creativeId = -1, campaignId = -1;
    boolean branded;
    String positiveText, negativeText;

    /**
     * Reads the same keys that startShow and onSaveInstanceState write.
     */
    protected void parseBundle(Bundle bundle) {
      campaignId = bundle.getInt("campaign_id");
      creativeId = bundle.getInt("creative_id");
      branded = bundle.getBoolean("branded");
      positiveText = bundle.getString("positive_text");
      negativeText = bundle.getString("negative_text");
    }

    /**
     * Runs the action before dismissing so that getActivity still returns the host activity.
     */
    protected void positiveClicked() {
      doPositiveAction(campaignId, creativeId, getActivity());
      getDialog().dismiss();
    }

    /**
     * dismiss does not trigger onCancel, so an aborted view is not also reported as negative.
     */
    protected void abortView() {
      getDialog().dismiss();
      doAbortView(campaignId, creativeId);
    }

    @Override
    public void setArguments(Bundle bundle) {
      // Copies the fields when arguments are set, so they are ready before the view is built.
      creativeId = bundle.getInt("creative_id");
      campaignId = bundle.getInt("campaign_id");
      branded = bundle.getBoolean("branded");
      positiveText = bundle.getString("positive_text");
      negativeText = bundle.getString("negative_text");
      super.setArguments(bundle);
    }

    /**
     * Saves the fields under the same keys so a recreated fragment can restore them through
     * parseBundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putInt("creative_id", creativeId);
      outState.putInt("campaign_id", campaignId);
      outState.putBoolean("branded", branded);
      outState.putString("positive_text", positiveText);
      outState.putString("negative_text", negativeText);
      super.onSaveInstanceState(outState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      doNegativeAction(campaignId, creativeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The style must be set in onCreate, before the dialog is created, or it has no effect.
      setStyle(DialogFragment.STYLE_NO_FRAME, R.style.NoodleNewsDialog);
    }
  }

  public static class VisualCreativeFragment extends CreativeFragment {
    int selectedVisualId = -1;

    /**
     * Inflates the shared visual layout and hides the media view not in use. R.id.news_image hides
     * news_video, and any other id hides news_image. A button whose text is null is disabled and
     * hidden.
     */
    public android.view.View setupDialog(LayoutInflater inflater, final int selectedVisualId) {
      android.view.View dialogView = inflater.inflate(R.layout.news_visual_layout, null);
      this.selectedVisualId = selectedVisualId;

      int idToRemove = R.id.news_image;
      if (selectedVisualId == R.id.news_image) {
        idToRemove = R.id.news_video;
      }
      dialogView.findViewById(idToRemove).setVisibility(android.view.View.GONE);

      ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.close_button);

      closeButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          // cancel rather than dismiss, so onCancel records a negative action.
          getDialog().cancel();
        }
      });

      final Button positiveButton = (Button) dialogView.findViewById(R.id.positive_button);
      if (positiveText == null) {
        positiveButton.setEnabled(false);
        positiveButton.setVisibility(android.view.View.GONE);
      } else {
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
          @Override
          public void onClick(android.view.View v) {
            positiveClicked();
          }
        });
      }

      final Button negativeButton = (Button) dialogView.findViewById(R.id.negative_button);
      if (negativeText == null) {
        negativeButton.setEnabled(false);
        negativeButton.setVisibility(android.view.View.GONE);
      } else {
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
          @Override
          public void onClick(android.view.View v) {
            getDialog().cancel();
          }
        });
      }
      return dialogView;
    }

    /**
     * Branded dialogs lose the close button; unbranded ones lose the top and bottom branded bars.
     */
    public void applyBranding(android.view.View view) {
      if (branded) {
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.close_button);
        closeButton.setVisibility(android.view.View.GONE);
      } else {
        android.view.View v = view.findViewById(R.id.branded_top_bar);
        v.setVisibility(android.view.View.GONE);
        v = view.findViewById(R.id.branded_bottom_bar);
        v.setVisibility(android.view.View.GONE);
      }
    }
  }
}

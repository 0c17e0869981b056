/*
 * Image creative that downloads its picture ahead of time and shows it in a dialog. If a shared
 * Volley ImageLoader has been set, the constructor starts the download at once and keeps a bitmap
 * shrunk to fit the maximum texture size. isReady is true only once that bitmap exists.
 * setImageLoader therefore has to be called before campaigns are parsed. show packs the ids and
 * URL into a bundle and opens ImageFragment. The fragment gets the bitmap back from the live
 * creative through getBitmap rather than from the bundle.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ImageCreative extends Creative {

  public static final String TAG = "[NN]ImageCreative";

  /**
   * Shared by every instance. It is null until setImageLoader is called, and while it is null no
   * images are fetched.
   */
  private static ImageLoader _imageLoader = null;

  private Bitmap bitmap = null;

  public static ImageLoader sharedImageLoader() {
    return _imageLoader;
  }

  public final String imageUrl;

  public ImageCreative(Campaign campaign,
                       JSONObject data) throws JSONException {
    super(Type.IMAGE, campaign, data);
    this.imageUrl = data.getString("image_url");
    if(sharedImageLoader() != null) {
      // Volley can call onResponse right away with a null bitmap while the download is still
      // pending; those calls are skipped.
      sharedImageLoader().get(this.imageUrl, new ImageLoader.ImageListener() {

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          if (response.getBitmap() != null) {
            Bitmap bmp = response.getBitmap();
            int maxTextureSize = Utils.getMaxTextureSize();
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // With a limit of 4096, a 3000x10000 image keeps its width at the first check. At the
            // second, scale is 0.4096, so height becomes 4096 and width floor(1228.8) = 1228.
            float scale = 1.0f;
            if (maxTextureSize < width) {
              scale = (float) maxTextureSize / width;
              width = maxTextureSize;
              height = (int) (Math.floor(height * scale));
            }
            if (maxTextureSize < height) {
              scale = (float) maxTextureSize / height;
              height = maxTextureSize;
              width = (int) (Math.floor(width * scale));
            }
            // An image already within the limit is kept as is; otherwise it is rescaled without
            // filtering.
            if (scale != 1.0f) {
              bitmap = Bitmap.createScaledBitmap(bmp, width, height, false);
            } else {
              bitmap = bmp;
            }
          }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
          // not sure there's really anything we can do here...
          Timber.tag(TAG).d("Error caching:" + error.getMessage());
        }
      });
    }
  }

  /**
   * Expects the campaign to exist and the id to belong to an ImageCreative, or the lookup or cast
   * throws. Returns null if the image has not loaded yet.
   */
  public static Bitmap getBitmap(int campaignId, int creativeId) {
    Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
    ImageCreative creative = (ImageCreative) campaign.getCreativeById(creativeId);
    return creative.bitmap;
  }

  public static void setImageLoader(ImageLoader loader) {
    _imageLoader = loader;
  }

  @Override
  public boolean isReady() {
    return bitmap != null;
  }

  @Override
  public void show(Activity activity) {
    Bundle bundle = new Bundle();
    // startShow fills the shared keys and creates the View before the image-specific keys are
    // added.
    super.startShow(activity, bundle);
    bundle.putString("image_url", this.imageUrl);
    bundle.putString("image_positive_text", positiveText);
    bundle.putString("image_negative_text", negativeText);

    ImageFragment frag = new ImageFragment();
    frag.setArguments(bundle);
    frag.show(activity.getFragmentManager(), "noodlenews_image");
  }


  /**
   * Dialog that shows a downloaded bitmap; tapping the image counts as a positive click.
   */
  public static class ImageFragment extends VisualCreativeFragment {

    String url;
    Bitmap bitmap;

    @Override
    protected void parseBundle(Bundle bundle) {
      super.parseBundle(bundle);
      this.url = bundle.getString("image_url");
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          final ViewGroup container,
                                          Bundle savedInstanceState) {

      // Saved state takes precedence over the original arguments after the fragment is recreated.
      if (savedInstanceState != null) {
        parseBundle(savedInstanceState);
      }
      // Needs the campaign to still be held by the client, since the bitmap is not kept in the
      // bundle.
      bitmap = getBitmap(campaignId, creativeId);
      android.view.View dialogView = super.setupDialog(inflater, R.id.news_image);
      ImageView img = (ImageView) dialogView.findViewById(R.id.news_image);
      img.setImageBitmap(bitmap);
      img.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          positiveClicked();
        }
      });
      // Branding runs after setupDialog so that it can hide views that setupDialog has just wired
      // up.
      super.applyBranding(dialogView);
      if (branded) {
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      }
      return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Clears dimming so the screen behind the dialog keeps its normal brightness.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      Timber.tag(TAG).d("saving state...");
      outState.putString("image_url", url);
      super.onSaveInstanceState(outState);
    }

    @Override
    public void setArguments(Bundle bundle) {
      Timber.tag(TAG).d("setting arguments...");
      // Reads image_url here; super.setArguments then reads the shared keys.
      parseBundle(bundle);
      super.setArguments(bundle);
    }
  }
}

/*
 * Checks how image creatives are shown. The default image campaign appears unbranded with its
 * image set, and closing it records a view and leaves files in the image cache folder. A branded
 * copy is shown next, with its top bar visible and no close button. A second test serves a very
 * wide image and checks that it is scaled to a 2048-pixel width while keeping its ratio.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.promotion.Creative;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ImageCreativeTest extends GameTestBase {

    @Test
    public void downloadedImageIsShownUnbrandedThenBranded() throws Exception {
        JSONObject data = data();
        JSONArray campaigns = game(data).getJSONArray("campaigns");
        // The copy goes through toString, so campaign 5 with creative 51 is separate from campaign
        // index 1, which stays first in the list.
        JSONObject branded = new JSONObject(campaigns.getJSONObject(1).toString()).put("id", 5);
        branded.getJSONArray("creatives").getJSONObject(0).put("id", 51).put("branded", true);
        game(data).put("campaigns", new JSONArray().put(campaigns.getJSONObject(1)).put(branded));
        server.load(data);
        startSession();
        // The image creative reports pending only after work that finishes later, so the test
        // polls before showing it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE);
            }
        });

        NoodleNewsClient.showCreative();
        idle();
        View unbranded = shownView();
        assertNotNull(((BitmapDrawable) ((ImageView) unbranded.findViewById(R.id.news_image)).getDrawable()).getBitmap());
        assertEquals(View.GONE, unbranded.findViewById(R.id.news_video).getVisibility());
        assertEquals(View.GONE, unbranded.findViewById(R.id.branded_top_bar).getVisibility());
        assertEquals(View.GONE, unbranded.findViewById(R.id.branded_bottom_bar).getVisibility());
        unbranded.findViewById(R.id.close_button).performClick();
        // The unbranded creative shown first is 21, the one from campaign index 1.
        assertEquals(21, waitForView().getInt("creative_id"));
        // The folder name matches NoodleImageCache.IMAGE_CACHE_NAME under the activity's cache
        // directory, so a file here shows the downloaded image was written to disk.
        assertTrue(new File(activity.getCacheDir(), "noodlenews_image_cache").list().length > 0);

        // With 21 viewed, the next show brings up the branded copy, checked by its bars rather
        // than its id.
        NoodleNewsClient.showCreative();
        idle();
        View brandedView = shownView();
        assertEquals(View.GONE, brandedView.findViewById(R.id.close_button).getVisibility());
        assertEquals(View.VISIBLE, brandedView.findViewById(R.id.branded_top_bar).getVisibility());
    }

    @Test
    public void anImageWiderThanTheLargestTextureIsScaledDownKeepingItsAspect() throws Exception {
        JSONObject data = data();
        JSONObject image = game(data).getJSONArray("campaigns").getJSONObject(1);
        image.getJSONArray("creatives").getJSONObject(0).put("image_url", "/media/wide.png");
        game(data).put("campaigns", new JSONArray().put(image));
        server.load(data);
        startSession();
        waitFor(() -> NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE));

        NoodleNewsClient.showCreative();
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) shownView().findViewById(R.id.news_image)).getDrawable()).getBitmap();
        // 2048 equals Utils.MIN_TEXTURE_SIZE, the value getMaxTextureSize returns where EGL
        // reports nothing; the height shrinks by the same factor as the width.
        assertEquals(2048, shown.getWidth());
        assertEquals(8, shown.getHeight());
    }

    /**
     * Looks up the dialog fragment tagged noodlenews_image, so it only works while an image
     * creative is shown.
     */
    private View shownView() {
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("noodlenews_image")).getView();
    }
}

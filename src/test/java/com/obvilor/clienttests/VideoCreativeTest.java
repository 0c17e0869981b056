/*
 * Tests the video creative's cache and playback. Each file in the directory that CacheManager
 * names is called "nnvid_<hash of the video URL>_<expiry in milliseconds>". An expired file goes
 * away at startup, a renewed expiry replaces the entry, and a failed download leaves no file.
 * loadVideoOnly keeps only the campaign at index 2 and sets the server's media expiry.
 * waitForVideo blocks until the library has a pending creative. The last test also checks the
 * native callbacks that the shadow recorded and that no view reached the server.
 */
package com.obvilor.clienttests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.VideoView;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;
import com.obvilor.noodlenews.common.CacheManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import nativelayer.ShadowNoodleNewsClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class VideoCreativeTest extends GameTestBase {

    /**
     * The cache directory comes back as a URI, so its path is wrapped in a File that the tests can
     * list and create files in.
     */
    private File cache() {
        return new File(CacheManager.getVideoCacheDirectoryUri(activity).getPath());
    }

    private void loadVideoOnly(long expirySeconds) throws Exception {
        // The expected lifetime is in seconds, while the cached file name carries now plus this in
        // milliseconds.
        JSONObject data = data().put("media_expiry_seconds", expirySeconds);
        // Only campaigns[2] is kept, so the one pending creative is its video.
        game(data).put("campaigns", new JSONArray().put(game(data).getJSONArray("campaigns").getJSONObject(2)));
        server.load(data);
    }

    private void waitForVideo() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NoodleNewsClient.hasPendingCreative();
            }
        });
    }

    private long cachedExpiry() {
        String[] names = cache().list();
        // Exactly one cached file is expected, so a leftover or duplicate entry fails here.
        assertEquals(1, names.length);
        // The expiry is the digits after the last underscore, so "nnvid_-42_5000" gives 5000.
        return Long.parseLong(names[0].substring(names[0].lastIndexOf('_') + 1));
    }

    @Test
    public void videoIsCachedUnderItsExpiryReusedWithTheNewExpiryAndRemovedOnceExpired() throws Exception {
        // The name carries an expiry of 1000 ms, long past, so startup must delete this file.
        File expired = new File(cache(), "nnvid_5_1000");
        assertTrue(expired.createNewFile());
        loadVideoOnly(3600);
        long before = System.currentTimeMillis();
        startSession();
        waitForVideo();

        assertFalse(expired.exists());
        long expiry = cachedExpiry();
        // Five seconds of slack covers the time from before to the download and any rounding of
        // the expiry.
        assertTrue(Math.abs(expiry - (before + 3600 * 1000)) < 5000);
        String name = cache().list()[0];
        // The prefix is the hashCode of the full URL, so the same URL always maps to the same file
        // prefix.
        assertTrue(name.startsWith("nnvid_" + ("http://" + server.authority() + "/media/intro.mp4").hashCode() + "_"));

        // A new lifetime and a restart must leave one file whose expiry is before + 7200 s, so the
        // entry is replaced rather than added.
        loadVideoOnly(7200);
        restartGame();
        startSession();
        waitForVideo();
        assertTrue(Math.abs(cachedExpiry() - (before + 7200 * 1000)) < 5000);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void videoExpiryIsReadOnADeviceInAnotherLanguage() throws Exception {
        loadVideoOnly(3600);
        long before = System.currentTimeMillis();
        startSession();
        waitForVideo();

        assertTrue(Math.abs(cachedExpiry() - (before + 3600 * 1000)) < 5000);
    }

    @Test
    public void aFailedDownloadLeavesNoFileBehind() throws Exception {
        JSONObject data = data();
        JSONObject campaign = game(data).getJSONArray("campaigns").getJSONObject(2);
        JSONObject video = campaign.getJSONArray("creatives").getJSONObject(0);
        // The copy gets id 32 and a URL with no file behind it, and is put first so its download
        // is tried before the real video's.
        JSONObject missing = new JSONObject(video.toString()).put("id", 32).put("video_url", "/media/missing.mp4");
        campaign.put("creatives", new JSONArray().put(missing).put(video));
        game(data).put("campaigns", new JSONArray().put(campaign));
        server.load(data);
        startSession();
        // Downloads run one at a time, so the missing video's has ended once the other is ready.
        waitForVideo();

        // Only the working video's file may remain.
        assertEquals(1, cache().list().length);
    }

    @Test
    public void videoPlaysItsCachedFileAndAPlaybackErrorDeletesItWithoutAView() throws Exception {
        loadVideoOnly(3600);
        startSession();
        waitForVideo();
        File file = cache().listFiles()[0];

        NoodleNewsClient.showCreative();
        idle();
        VideoView video = (VideoView) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("noodlenews_video")).getView().findViewById(R.id.news_video);
        // The player must be given the cached file's path, not the remote URL.
        assertEquals(file.getPath(), shadowOf(video).getVideoURIString());

        // A playback error (what 1, extra 0) is fired through the player's listener, and it must
        // delete the file.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        idle();
        assertFalse(file.exists());
        // The native layer hears the start, a forced show and then a dismissal reported as false.
        assertEquals(Arrays.asList("nativeInitialized(0)", "nativeWillShowCreative(true)", "nativeDidDismissCreative(false)"),
                ShadowNoodleNewsClient.calls());
        // An empty array here means no view report reached the server for the failed playback.
        assertArrayEquals(new Object[0], server.views().toArray());
    }
}

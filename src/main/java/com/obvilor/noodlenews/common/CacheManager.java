/*
 * Chooses and prepares the on-disk locations the library caches into. Video goes in a folder under
 * the external cache directory when write permission is granted and storage is mounted, and under
 * the internal cache directory otherwise. Volley gets a size-capped disk cache, and there is one
 * shared in-memory image cache. cleanVideoCache relies on getVideoCacheDirectoryUri for the folder
 * and deletes files whose name-encoded expiry has passed.
 */
package com.obvilor.noodlenews.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

import timber.log.Timber;

public class CacheManager {
    public static final String VIDEO_CACHE_NAME = "__nnews_video";
    public static final String VOLLEY_CACHE_NAME = "noodlenews_volley_cache";
    /**
     * 30 MiB: 1024 * 1024 * 30 = 31,457,280 bytes.
     */
    public static final int VOLLEY_CACHE_MAX_SIZE = 1024 * 1024 * 30;

    /**
     * Created on the first getNoodleImageMemoryCache call and then shared for the life of the
     * process.
     */
    private static NoodleImageCache _imageCache = null;

    public static Uri getVideoCacheDirectoryUri(Activity activity) {
        Uri uri = null;

        File folder = null;

        // we need permission to write to external storage to use it
        // if we don't have it, we'll use the internal storage
        try {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                folder = activity.getExternalCacheDir();
                Timber.i("NoodleNews cache: using external storage");
            } else {
                Timber.i("NoodleNews cache: no external storage permission");
            }
        } catch (Exception e) {
            Timber.i("NoodleNews cache: permission check error -- assuming no external storage permission");
        }

        // Covers both a failed permission or mount check and getExternalCacheDir returning a
        // folder that is null or not present.
        if (folder == null || !folder.exists()) {
            folder = activity.getCacheDir();
        }

        if (folder != null) {
            File videoFolder = new File(folder.getPath() + File.separator + VIDEO_CACHE_NAME);

            boolean success = true;

            if (!videoFolder.exists()) {
                success = videoFolder.mkdir();
            }

            // If mkdir fails the method returns null, so callers must handle a null Uri.
            if (success) {
                uri = Uri.fromFile(videoFolder);
            }
        }

        return uri;
    }

    public static void cleanVideoCache(Activity activity) {
        Uri uri = getVideoCacheDirectoryUri(activity);

        if (uri != null) {
            String path = uri.getPath();

            File videoCacheDir = new File(path);

            LinkedList<File> invalidVideoFiles = new LinkedList<>();

            for (File f : videoCacheDir.listFiles()) {
                String name = f.getName();

                // file names end with "_<expiry time in millis>"
                String[] exploded = name.split("_");

                // Only the segment after the last underscore counts, so a name such as a_b_123
                // yields 123.
                String dateString = exploded[exploded.length - 1];

                long dateLong = Long.parseLong(dateString);

                Date expiryDate = new Date(dateLong);

                if (new Date().after(expiryDate)) {
                    invalidVideoFiles.add(f);
                }
            }

            // Deletion runs after the scan, not inside it; a file that cannot be removed now is
            // queued for removal when the VM exits.
            for(File f : invalidVideoFiles) {
                if (!f.delete()) {
                    f.deleteOnExit();
                }
            }
        }
    }

    public static DiskBasedCache getVolleyDiskCache(Activity activity) {
        File volleyCacheDir = new File(activity.getCacheDir().getPath(), VOLLEY_CACHE_NAME);
        return new DiskBasedCache(volleyCacheDir, VOLLEY_CACHE_MAX_SIZE);
    }

    /**
     * The Activity passed on later calls is ignored; the path comes from whichever Activity made
     * the first call.
     */
    public static NoodleImageCache getNoodleImageMemoryCache(Activity activity) {
        if (_imageCache == null) {
            _imageCache = new NoodleImageCache(activity.getCacheDir().getPath());
        }

        return _imageCache;
    }
}

package com.obvilor.noodlenews.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Volley's image cache: bitmaps are kept in memory and written as files under the given folder,
 * where a bitmap that memory no longer holds is read back from.
 */
public class NoodleImageCache implements ImageLoader.ImageCache {
    public static final String IMAGE_CACHE_NAME = "noodlenews_image_cache";

    private final LruCache<String, Bitmap> memoryCache;
    private final File folder;

    public NoodleImageCache(String cacheFolderPath) {
        // The memory part takes an eighth of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        folder = new File(cacheFolderPath, IMAGE_CACHE_NAME);
        folder.mkdirs();
    }

    private File fileFor(String url) {
        return new File(folder, "nnimg_" + url.hashCode());
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            File file = fileFor(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.d("Couldn't write cached image " + url + ": " + e.getMessage());
        }
    }
}

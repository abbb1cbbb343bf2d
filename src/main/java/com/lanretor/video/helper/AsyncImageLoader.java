/*
 * Serves drawables by URL from an in-memory cache of soft references and fetches a missing one on
 * a new thread. The download runs off the main thread. Storing the result in the cache and calling
 * the ImageCallback both happen in a runnable posted to the main looper, so the map is only
 * written there. On a hit the caller gets the drawable straight back; on a miss it gets null and
 * must wait for imageLoaded.
 */
package com.lanretor.video.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images off the UI thread and keeps the loaded ones in memory, by URL.
 */
public class AsyncImageLoader {

    /**
     * Soft references let the system reclaim cached drawables when memory runs low; a cleared
     * entry counts as a miss and is fetched again.
     */
    private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the drawable already loaded for imageUrl, else null; in that case it is loaded on
     * another thread and handed to the callback on the UI thread.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        SoftReference<Drawable> ref = imageCache.get(imageUrl);
        if (ref != null && ref.get() != null) {
            return ref.get();
        }
        new Thread() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load is not cached, so the next call for the same URL tries
                        // again, but the callback still runs, with null.
                        if (drawable != null) {
                            imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                        }
                        imageCallback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }.start();
        return null;
    }

    private static Drawable loadImageFromUrl(String url) {
        try {
            // Any exception, from a malformed URL to a read failure, is caught below and turned
            // into null.
            InputStream in = new URL(url).openStream();
            try {
                return Drawable.createFromStream(in, "src");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}

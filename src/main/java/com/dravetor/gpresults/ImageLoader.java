/*
 * Sets web pictures on ImageViews without blocking the UI thread. display first looks in a memory
 * cache shared by every loader; on a miss it shows a placeholder and queues a download on a shared
 * pool of three threads. A finished download is cached and then posted to the main thread, where
 * it is set only if its URL is still the latest one asked for that view. A failed download returns
 * null, so the placeholder stays and the URL is tried again on the next request.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads pictures off the UI thread and sets them on their views. Loaded pictures are kept in
 * memory; a placeholder shows while loading and when the download fails.
 */
public class ImageLoader {
    /**
     * LruCache counts entries here, not bytes, so it holds up to 100 bitmaps whatever their size;
     * being static, all loaders share it.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<>(100);
    /**
     * At most three downloads run at once; later requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    // The last URL asked for each view, so a recycled row never gets an earlier row's picture.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, ImageView view) {
        display(url, view, R.drawable.placeholder);
    }

    /**
     * For drivers' and teams' pictures, with their own placeholder.
     */
    public void DisplayProfileImage(String url, ImageView view) {
        display(url, view, R.drawable.placeholder_profile);
    }

    private void display(final String url, final ImageView view, int placeholder) {
        // Recorded before the cache check, so even a cache hit supersedes a download still pending
        // for this view.
        imageViews.put(view, url);
        // LruCache rejects a null key, so a null URL skips the lookup; its download then fails on
        // the malformed URL and the placeholder remains.
        Bitmap cached = url == null ? null : memoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(placeholder);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null)
                    return;
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view reused for another row since the request has a different URL
                        // mapped, so the stale bitmap is dropped here, though it stays cached for
                        // later requests.
                        if (url.equals(imageViews.get(view)))
                            view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}

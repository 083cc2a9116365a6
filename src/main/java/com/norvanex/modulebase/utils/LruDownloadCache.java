package com.norvanex.modulebase.utils;

import android.util.LruCache;

import java.io.Closeable;

/**
 * Bodies of downloads the engine already fetched, by URL, so the download service reads them
 * instead of fetching again. A body that leaves the cache (pushed out or replaced) is closed,
 * because an open stream holds the engine's connection.
 */
public class LruDownloadCache extends LruCache<String, Object> {

    public LruDownloadCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
        if (oldValue != newValue && oldValue instanceof Closeable) {
            try {
                ((Closeable) oldValue).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

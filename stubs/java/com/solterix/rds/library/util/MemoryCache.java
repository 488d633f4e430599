// Stand-in for the maker's library class MemoryCache: an in-memory bitmap cache keyed by URL.
package com.solterix.rds.library.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {

    /**
     * Keeps the most recently used bitmaps, counted by entries.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

    /**
     * Null for an unknown or null url.
     */
    public Bitmap get(String url) {
        return url != null ? cache.get(url) : null;
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}

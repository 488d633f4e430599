// Stand-in for the maker's library class RDSApplication: the application base that shares one bitmap memory cache.
package com.solterix.rds.library.radio;

import android.app.Application;

import com.solterix.rds.library.util.MemoryCache;

public class RDSApplication extends Application {

    private static MemoryCache memoryCache;

    public static MemoryCache getMemoryCache() {
        if (memoryCache == null) memoryCache = new MemoryCache();
        return memoryCache;
    }
}

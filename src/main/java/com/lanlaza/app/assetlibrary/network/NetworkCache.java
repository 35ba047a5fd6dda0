/*
 * Volley disk cache for JSON responses, capped at 10 MB. initialize() runs in the constructor and
 * scans the directory before first use.
 */
package com.lanlaza.app.assetlibrary.network;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class NetworkCache extends DiskBasedCache {
    private static final String TAG = "NetworkCache";

    private static final int MAX_CACHE_SIZE = 10 * 1024 * 1024; // 10MB

    public NetworkCache(File rootDirectory) {
        super(rootDirectory, MAX_CACHE_SIZE);
        initialize();
    }

}

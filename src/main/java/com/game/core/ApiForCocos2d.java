/*
 * Reports the app data partition's space in bytes through a lazily created singleton; each call
 * builds a fresh StatFs, so every answer reflects the partition at that moment.
 */
package com.game.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage queries for the Lua side, in bytes of the storage that holds the app's data.
 */
public class ApiForCocos2d {
    private static ApiForCocos2d instance = null;

    public static ApiForCocos2d getInstance() {
        if (instance == null) {
            instance = new ApiForCocos2d();
        }
        return instance;
    }

    public long freeSpace() {
        // Available bytes are those the app may use, which can be fewer than the free bytes StatFs
        // also counts.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public long totalSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }
}

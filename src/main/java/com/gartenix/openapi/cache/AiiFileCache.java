package com.gartenix.openapi.cache;

import java.io.File;

/**
 * The directory the app caches its files in. Callers switch it to the signed-in user's directory
 * (PacketUtil.getCacheDir) once the user is known, so each user's cached files stay apart.
 */
public class AiiFileCache {

    private static File cacheDir;

    /** Makes {@code path} the cache directory, creating it if it does not exist yet. */
    public static synchronized void changeDir(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cacheDir = dir;
    }
}

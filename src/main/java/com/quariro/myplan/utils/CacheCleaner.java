package com.quariro.myplan.utils;

import java.io.File;

/**
 * Prepares a download folder: the folder is created if it does not exist yet, so files can be
 * written into it.
 */
public class CacheCleaner {
    public CacheCleaner(String savePath) {
        File dir = new File(savePath);
        // Nothing is deleted; an existing folder keeps its files.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

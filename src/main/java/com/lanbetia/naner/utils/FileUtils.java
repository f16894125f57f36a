/*
 * Finds the app's folder on external storage, creating it on first use, and deletes single files
 * inside a folder.
 */
package com.lanbetia.naner.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The app's folder on external storage (the local databases live here).
     */
    public static File getSaveAddressFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "naner");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // A missing file is skipped silently.
        if (file.exists()) {
            file.delete();
        }
    }
}

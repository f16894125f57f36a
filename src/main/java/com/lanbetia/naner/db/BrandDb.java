/*
 * Process-wide holder of read-only SQLite handles. initManager creates the single instance once.
 * getDatabase then returns one handle per file name: it copies the asset on the first request and
 * caches the opened database in a map, so later calls reuse it. initManager must be called before
 * getManager, which otherwise returns null.
 */
package com.lanbetia.naner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the local IR brand libraries shipped in assets (e.g. IRLibaray.db). On first use a library
 * is copied to the app's database folder; it is then opened read-only and kept open.
 */
public class BrandDb {
    private static BrandDb manager;

    private Context context;
    private Map<String, SQLiteDatabase> databases = new HashMap<>();

    private BrandDb(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initManager(Context context) {
        if (manager == null) {
            manager = new BrandDb(context);
        }
    }

    public static BrandDb getManager() {
        return manager;
    }

    public synchronized SQLiteDatabase getDatabase(String fileName) {
        SQLiteDatabase db = databases.get(fileName);
        if (db == null) {
            File file = context.getDatabasePath(fileName);
            if (!file.exists()) {
                copyAsset(fileName, file);
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            databases.put(fileName, db);
        }
        return db;
    }

    private void copyAsset(String fileName, File file) {
        file.getParentFile().mkdirs();
        // The asset is copied into a .tmp file and renamed only after the whole stream is written.
        // An interrupted copy therefore never leaves a partial database under the real name, and
        // the next call copies again.
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }
}

/*
 * Stores typed settings in one private preferences file. One editor is created per instance and
 * reused, so values staged by saveData stay pending until commitData writes them; remove commits
 * at once, which also writes anything staged before it.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. saveData only stages a value; it is written by commitData.
 */
public class SharedUtils {
    private static final String FILE_NAME = "naner_config";

    private SharedPreferences sp;
    /**
     * Shared by saveData, commitData and remove; edits pile up on it between commits.
     */
    private SharedPreferences.Editor editor;

    public SharedUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Returns the stored value in the type of defValue (String, Boolean, Integer, Long or Float),
     * or defValue when the key is missing.
     */
    public Object getData(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other defValue type is cast to String, so a Double default throws
        // ClassCastException; a null default falls through here and reads a string.
        return sp.getString(key, (String) defValue);
    }

    public void saveData(String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text, so a Double 1.5 is saved as "1.5" and
            // must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
    }

    public void commitData() {
        // commit writes to disk on the calling thread and its boolean result is dropped.
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}

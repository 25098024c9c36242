package com.ci123.babycoming.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text cached by key in the preference file yuerwang_cache_info.
 */
public class CacheUtils {

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("yuerwang_cache_info",
                Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Adds value to the end of what is stored under key ("12" then ",34" gives "12,34").
     */
    public static void saveDataAppend(Context context, String key, String value) {
        String old = readData(context, key);
        saveData(context, key, old == null ? value : old + value);
    }

    /**
     * The stored text, or null when nothing is stored under key.
     */
    public static String readData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("yuerwang_cache_info",
                Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}

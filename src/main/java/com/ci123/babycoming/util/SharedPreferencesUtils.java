/*
 * Writes single values into app-private preference files through the context that GlobalApp holds.
 * Strings go to one file and booleans to another, so a reader must open the file that matches the
 * value's type.
 */
package com.ci123.babycoming.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ci123.babycoming.GlobalApp;

public class SharedPreferencesUtils {

    public static void saveSharedPreferences(String key, String data) {

        SharedPreferences sharedPreferences = GlobalApp.getInstance().getContext()
                .getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putString(key, data);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public static void saveSharedPreferences(String key, boolean data) {

        SharedPreferences sharedPreferences = GlobalApp.getInstance().getContext()
                .getSharedPreferences("yuerwang_reload_info", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.putBoolean(key, data);
        editor.commit();
    }
}

/*
 * Reads and writes strings in one private preferences file named jujireport, opening it from the
 * given context on every call.
 */
package com.system.report.jujireportsystem.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用私有的 SharedPreferences（保存的账号 "u" 和密码 "p"）
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "jujireport";

    /** 未保存过的 key 返回 null */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so a getString right after this call sees the new value.
        editor.commit();
    }
}

/* Stand-in for the cn.zero common library's preference helper: one shared preference file. */
package cn.zero.android.common.util;

import android.content.Context;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "common_preferences";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}

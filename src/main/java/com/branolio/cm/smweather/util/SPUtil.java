/*
 * Stores and reads values in the private "weather" preferences file. The runtime type of the
 * value, or of the default, picks int, boolean or string storage.
 */
package com.branolio.cm.smweather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences，按值的类型存取
 */
public class SPUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("weather", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Every other type is stored as its String.valueOf text: a Long or Float becomes a
            // string, and null becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // put already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any default that is not Integer or Boolean is cast to String, so a default such as a
        // Long throws ClassCastException. A null default gives null when the key is missing.
        return sp.getString(key, (String) defaultValue);
    }
}

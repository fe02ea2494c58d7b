/*
 * Turns a JSON response text into a flat string map of its "data" object. parseDataToMap unwraps
 * "data" and parseKeyAndValueToMap copies each entry whose key is non-empty; parse failures are
 * printed and yield null rather than an exception.
 */
package com.milatec.pay.utils;

import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

    /**
     * Returns null for empty text, malformed JSON, or a "data" field that is missing or not an
     * object; for example {"data":{"sign":"abc"}} gives a map holding sign=abc.
     */
    public static Map<String, String> parseDataToMap(String strData) {
        Map<String, String> dataMap = null;
        if (!StringUtils.isEmpty(strData)) {
            try {
                JSONObject response = new JSONObject(strData);
                JSONObject jsonData = response.getJSONObject("data");
                dataMap = parseKeyAndValueToMap(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataMap;
    }

    public static Map<String, String> parseKeyAndValueToMap(JSONObject jsonData) {
        Map<String, String> dataMap = null;
        if (jsonData == null) {
            return null;
        }
        dataMap = new HashMap<String, String>();
        Iterator<String> iter = jsonData.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = getString(jsonData, key, "");
            putMapNotEmptyKey(dataMap, key, value);
        }
        return dataMap;
    }

    /**
     * Skips a null map and an empty or null key, but still stores an empty value. The return value
     * reports whether the pair was put.
     */
    private static boolean putMapNotEmptyKey(Map<String, String> dataMap, String key, String value) {
        boolean result = false;
        if (dataMap != null && !TextUtils.isEmpty(key)) {
            result = true;
            dataMap.put(key, value);
        }
        return result;
    }

    private static String getString(JSONObject jsonObject, String name, String defaultValue) {
        String result = defaultValue;
        if (jsonObject != null && !TextUtils.isEmpty(name)) {
            try {
                result = jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

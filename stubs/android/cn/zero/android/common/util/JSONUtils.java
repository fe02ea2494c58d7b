/* Stand-in for the cn.zero common library's JSON helper (not served by any registry): the members the app calls. */
package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Turns reply text into string maps: every value is its string form, nested JSON stays text. */
public class JSONUtils {

    /** The "data" object of a reply; empty when it is missing, "" or not an object. */
    public static Map<String, String> parseDataToMap(String json) {
        Map<String, String> map = parseKeyAndValueToMap(field(json, "data"));
        return map == null ? new HashMap<String, String>() : map;
    }

    /** The "data" array of a reply; empty when it is missing or not an array. */
    public static List<Map<String, String>> parseDataToMapList(String json) {
        return parseKeyAndValueToMapList(field(json, "data"));
    }

    /** The members of an object text; null for null text, empty for text that is no object. */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!StringUtils.isEmpty(key)) {
                    map.put(key, object.getString(key));
                }
            }
        } catch (JSONException e) {
            // not an object: no members
        }
        return map;
    }

    /** The objects of an array text; empty for null, "" or text that is no array. */
    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (StringUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(parseKeyAndValueToMap(array.getString(i)));
            }
        } catch (JSONException e) {
            // not an array: no rows
        }
        return list;
    }

    private static String field(String json, String name) {
        try {
            return new JSONObject(json).getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}

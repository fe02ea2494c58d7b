/* Stand-in for the cn.zero common library's map helper: the members the app calls. */
package cn.zero.android.common.util;

import java.util.Map;

public class MapUtils {

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }
}

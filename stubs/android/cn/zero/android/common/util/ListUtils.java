/* Stand-in for the cn.zero common library's list helper: the members the app calls. */
package cn.zero.android.common.util;

import java.util.List;

public class ListUtils {

    public static <V> int getSize(List<V> list) {
        return list == null ? 0 : list.size();
    }

    public static <V> boolean isEmpty(List<V> list) {
        return getSize(list) == 0;
    }
}

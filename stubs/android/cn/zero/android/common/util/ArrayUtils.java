/* Stand-in for the cn.zero common library's array helper: the members the app calls. */
package cn.zero.android.common.util;

public class ArrayUtils {

    public static <V> int getLength(V[] array) {
        return array == null ? 0 : array.length;
    }

    public static <V> boolean isEmpty(V[] array) {
        return getLength(array) == 0;
    }
}

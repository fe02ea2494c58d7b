/* Stand-in for the cn.zero common library's number helper: the members the app calls. */
package cn.zero.android.common.util;

public class NumberUtils {

    /** The number in the text, thousands separators allowed; 0 when there is none. */
    public static double toDouble(String str) {
        try {
            return Double.parseDouble(str.replace(",", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

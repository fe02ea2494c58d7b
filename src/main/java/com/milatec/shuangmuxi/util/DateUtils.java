package com.milatec.shuangmuxi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date text conversions.
 */
public class DateUtils {

    /** The time in milliseconds of a date written in the given SimpleDateFormat pattern. */
    public static long stringToLong(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }
}

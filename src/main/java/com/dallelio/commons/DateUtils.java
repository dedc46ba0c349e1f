/*
 * Formats a date as month-day hour:minute through one shared formatter, and returns an empty
 * string for null.
 */
package com.dallelio.commons;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    private static DateFormat dateFormat =  new SimpleDateFormat("MM-dd HH:mm");

    public static String formatYMDhm(Date date){
        return date == null ? "" : dateFormat.format(date);
    }
}

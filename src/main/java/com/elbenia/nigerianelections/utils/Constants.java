/*
 * Constants shared across the app: a push sender id, a package name with its store link, the
 * format and West Africa Time zone used for post dates, a Joda-Time version of that zone with a
 * formatter, a fixed start instant, and the page size for post lists.
 */
package com.elbenia.nigerianelections.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Constants {

	public static final String SENDER_ID = "YOUR_SENDER_ID";
	public static final String NAIJ_PACKAGE_NAME = "com.elbenia.android";

    public static final String NAIJ_PLAY_MARKET_URI = "https://play.google.com/store/apps/details?id=com.elbenia.android";


    public static final SimpleDateFormat postsSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("WAT");
    public static final DateTimeZone timeZone = DateTimeZone.forTimeZone(DEFAULT_TIME_ZONE);
    public static final DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-y HH:mm:ss").withZone(timeZone);
    /**
     * Parsed once at class load with the formatter above, so this instant is fixed in the WAT zone
     * whatever the device's own zone is.
     */
    public static final DateTime dateTimeStart = formatter.parseDateTime("28-03-2015 08:00:00");

    public static final int LIMIT_POSTS_PER_PAGE = 10;

}

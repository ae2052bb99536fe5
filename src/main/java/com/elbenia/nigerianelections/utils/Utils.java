/*
 * Small helpers: an MD5 hex digest of a string, readable text for a Joda-Time period, and a check
 * whether a package is installed on the device.
 */
package com.elbenia.nigerianelections.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatterBuilder;

public class Utils {

	/**
	 * The string is encoded with the platform default charset, and each of the 16 digest bytes
	 * becomes two lowercase hex digits, giving 32 characters; if MD5 is unavailable the trace is
	 * printed and the initial empty hash is returned.
	 */
	public final static String md5(final String s) {

		String md5Hash ="";
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF treats the byte as unsigned, so -1 yields ff, while 10 yields
				// a and is padded to 0a.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			md5Hash = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5Hash;
	}

    public static String getFormattedBackDate(Period dateDiff) {

        PeriodFormatterBuilder formatter = new PeriodFormatterBuilder();

        // Months and days are added only when positive; the period's years and weeks are never
        // printed.
        if(dateDiff.getMonths() > 0){
            formatter.appendMonths()
                    .appendSuffix(" month ");
        }
        if(dateDiff.getDays() > 0){
            formatter.appendDays()
                    .appendSuffix(" days ");
        }
        formatter.appendHours()
                .appendSuffix(" hours ")
                .appendMinutes()
                .appendSuffix(" minutes ")
                .appendSeconds()
                .appendSuffix(" seconds ")
                .printZeroAlways();

        return formatter.toFormatter().print(dateDiff);
    }

	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = true;
		try {
			// Only NameNotFoundException marks the package as absent.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}

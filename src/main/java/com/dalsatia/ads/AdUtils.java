/*
 * Time-based ad throttle: isTimeToShow compares the clock with a "lastAd" timestamp kept in the
 * named private preferences, and resetTime stores the current time there, so callers reset after
 * showing an ad.
 */
package com.dalsatia.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AdUtils {

    public static boolean isTimeToShow(Context context, String preferences, long time) {
        // Reading from SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences(
                preferences,
                Context.MODE_PRIVATE
        );

        // Defaults to 0 when never reset, so the first check passes for any time below the current
        // epoch milliseconds.
        long lastTime = prefs.getLong("lastAd", 0);
        long now = Calendar.getInstance().getTimeInMillis();

        // Strictly greater: with time 60000, a gap of exactly 60000 ms still returns false.
        return now - lastTime > time;
    }

    /**
     * Writes the same private file that isTimeToShow reads.
     */
    public static void resetTime(Context context, String preferences) {
        // Writing data to SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences(
                preferences, Context.MODE_PRIVATE
        );

        long now = Calendar.getInstance().getTimeInMillis();

        prefs.edit().putLong("lastAd", now).commit();
    }
}

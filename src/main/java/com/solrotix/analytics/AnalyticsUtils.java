/*
 * Static helpers that each read one device or locale fact on demand. Nothing is cached, so every
 * call reflects the current configuration, locale, clock and network.
 */
package com.solrotix.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Calendar;
import java.util.Locale;

/**
 * Device facts the modules add to their tracking data.
 */
public class AnalyticsUtils {

    /**
     * @return the default locale's language code, e.g. "en"
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return "Landscape" or "Portrait"
     */
    public static String getCurrentOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any other value, including undefined or square, reports Portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait";
    }

    /**
     * @return "Tablet" for a large or extra large screen, else "Phone"
     */
    public static String getCurrentPlatform(Context context) {
        // The mask keeps only the size bits of screenLayout. Sizes run small 1, normal 2, large 3,
        // xlarge 4 and undefined 0, so xlarge gives 4 >= 3 and Tablet, while undefined gives
        // Phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Phone";
    }

    /**
     * @return the default user agent of a web view
     */
    public static String getUserAgentString(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * @return the network operator's name, or null without a telephony service
     */
    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    /**
     * @return today's day name in English, e.g. "Monday"
     */
    public static String getCurrentDayOfWeek() {
        // Uses the device's default time zone, and the English locale keeps the name fixed
        // whatever the user's language.
        return Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }
}

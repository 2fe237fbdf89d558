// Stand-in for the Localytics analytics SDK (not served): a small replacement that records what
// the app tags and hands it to the log on upload; nothing is sent anywhere.
package com.localytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static Localytics calls the app makes. Called from the main thread and from an executor thread,
 * so every method is synchronized.
 */
public class Localytics {
    private static final String TAG = "Localytics";

    private static final List<String> sEntries = new ArrayList<>();
    private static int sSessionCount;
    private static boolean sSessionOpen;
    private static boolean sPushDisabled;

    public static synchronized void openSession() {
        if (!sSessionOpen) {
            sSessionOpen = true;
            sSessionCount++;
        }
    }

    public static synchronized void closeSession() {
        sSessionOpen = false;
    }

    public static synchronized void setCustomerId(String customerId) {
        sEntries.add("customer id " + customerId);
    }

    public static synchronized void setCustomDimension(int index, String value) {
        sEntries.add("dimension " + index + " " + value);
    }

    public static synchronized void tagScreen(String screen) {
        sEntries.add("screen " + screen);
    }

    public static synchronized void tagEvent(String event, Map<String, String> attributes, int customerValueIncrease) {
        sEntries.add("event " + event + " " + attributes
                + (customerValueIncrease != 0 ? " value " + customerValueIncrease : ""));
    }

    public static synchronized void setPushDisabled(boolean disabled) {
        sPushDisabled = disabled;
    }

    /**
     * Writes each recorded entry to the log, one line each, and empties the list.
     */
    public static synchronized void upload() {
        for (String entry : sEntries) {
            Log.i(TAG, entry);
        }
        sEntries.clear();
    }
}

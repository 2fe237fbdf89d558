// Stand-in for the Crashlytics crash reporter (not served here): no reports are sent; it keeps the
// user identifier.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit.
 */
public class Crashlytics extends Kit {
    private static String sUserIdentifier;

    /**
     * Crashlytics attaches this identifier to the crash reports it sends.
     */
    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }
}

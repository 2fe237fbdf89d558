/*
 * Holds the analytics key for the current app section, shared by summaries.
 */
package com.solrotix.fantasy.analytics;

public class AbsAnalyticsConst {
    public static final String KEY_CURRENT_SECTION = "Current Section in App";
}

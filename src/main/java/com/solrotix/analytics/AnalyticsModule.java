/*
 * Common contract for each tracking library: lifecycle calls, page and event tracking with
 * string-keyed context maps, and an upload request. The two-module forwarder shows that
 * implementations can be stacked behind this one interface.
 */
package com.solrotix.analytics;

import android.content.Context;

import java.util.Map;

/**
 * A tracking library that {@link EspnAnalytics} sends lifecycle, page and event calls to.
 */
public interface AnalyticsModule {

    void onResume(Context context);

    void onPause(Context context);

    void trackPage(Context context, String pageName, Map<String, String> pageContext);

    void trackEvent(Context context, String eventName, Map<String, String> attributes, int customerValueIncreases);

    void upload();
}

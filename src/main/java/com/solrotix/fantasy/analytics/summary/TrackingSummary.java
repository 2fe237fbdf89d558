/*
 * Contract for a tagged summary whose state is read out as a string map.
 */
package com.solrotix.fantasy.analytics.summary;

import java.util.Map;

/**
 * A summary of counters, flags, timers and name-value pairs, kept under a tag and sent as one
 * event.
 */
public interface TrackingSummary {

    String getTag();

    Map<String, String> getSummaryMap();
}

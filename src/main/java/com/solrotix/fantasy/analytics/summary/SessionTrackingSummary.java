/*
 * Declares a session summary with a single "Time Spent" timer.
 */
package com.solrotix.fantasy.analytics.summary;

public interface SessionTrackingSummary extends TrackingSummary {
    String TIMER_TIME_SPENT = "Time Spent";

    String TAG = "session_summary";

    void startTimeSpentTimer();

    void stopTimeSpentTimer();
}

/*
 * Implements the session summary with one registered timer. Start and stop forward by key to
 * TrackingSummaryImpl, and AnalyticsFacade.trackSessionSummary sends its map.
 */
package com.solrotix.fantasy.analytics.summary;

public class SessionTrackingSummaryImpl extends TrackingSummaryImpl implements SessionTrackingSummary {
    public SessionTrackingSummaryImpl(String tag) {
        super(tag);
        createTimer(TIMER_TIME_SPENT);
    }
    @Override
    public void startTimeSpentTimer() {
        startTimer(TIMER_TIME_SPENT);
    }
    @Override
    public void stopTimeSpentTimer() {
        stopTimer(TIMER_TIME_SPENT);
    }

}

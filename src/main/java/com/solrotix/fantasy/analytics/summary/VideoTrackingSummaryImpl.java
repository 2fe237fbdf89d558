/*
 * Maps player events onto the base summary's timers, counters and flags, and keeps the duration
 * and percentage pairs in step. The watched pair is rewritten at each stop of the watched timer.
 * The percentage is recomputed whenever the length or the watched time changes, so these events
 * may arrive in either order.
 */
package com.solrotix.fantasy.analytics.summary;

import com.solrotix.fantasy.analytics.summary.data.NameValuePair;

/**
 * Video summary: watched and buffering timers, pause and scrub counters, completed and
 * orientation flags, and the raw length, watched and percentage pairs the player reads.
 */
public class VideoTrackingSummaryImpl extends TrackingSummaryImpl implements VideoTrackingSummary {

    private int mVideoLengthSeconds;

    public VideoTrackingSummaryImpl(String tag) {
        super(tag);
        // All names are created up front, so an unused counter, flag or timer still shows as 0 or
        // No.
        createTimer(TIMER_TIME_WATCHED, TIMER_BUFFERING_TIME);
        createCounter(COUNTER_PAUSE_COUNT, COUNTER_SCRUB_COUNT);
        createFlag(FLAG_COMPLETED, FLAG_ORIENTATION_CHANGED);
    }

    @Override
    public void startTimeWatchedTimer() {
        startTimer(TIMER_TIME_WATCHED);
    }

    @Override
    public void stopTimeWatchedTimer() {
        stopTimer(TIMER_TIME_WATCHED);
        long watchedSeconds = getTimerMillis(TIMER_TIME_WATCHED) / 1000;
        // Written even when the timer was not running, since stopTimer then leaves the total
        // unchanged. This is what lets the percentage be computed.
        addPair(new NameValuePair(NVP_DURATION_WATCHED, String.valueOf(watchedSeconds)));
        updatePercentageCompleted();
    }

    @Override
    public void startBufferingTimer() {
        startTimer(TIMER_BUFFERING_TIME);
    }

    @Override
    public void stopBufferingTimer() {
        stopTimer(TIMER_BUFFERING_TIME);
    }

    @Override
    public void incrementVideoPauseCount() {
        incrementCounter(COUNTER_PAUSE_COUNT);
    }

    @Override
    public void incrementVideoScrubCount() {
        incrementCounter(COUNTER_SCRUB_COUNT);
    }

    @Override
    public void setVideoCompletedFlag() {
        setFlag(FLAG_COMPLETED);
        // a completed video is no longer watched, and nothing pauses it
        stopTimeWatchedTimer();
    }

    @Override
    public void setOrientationChangedFlag() {
        setFlag(FLAG_ORIENTATION_CHANGED);
    }

    @Override
    public void setVideoLengthSeconds(int seconds) {
        mVideoLengthSeconds = seconds;
        addPair(new NameValuePair(NVP_CONTENT_DURATION_RAW, String.valueOf(seconds)));
        updatePercentageCompleted();
    }

    /**
     * Sets the percentage once both a length above 0 and a watched time are known.
     */
    private void updatePercentageCompleted() {
        if (mVideoLengthSeconds > 0 && getPair(NVP_DURATION_WATCHED) != null) {
            long watchedSeconds = getTimerMillis(TIMER_TIME_WATCHED) / 1000;
            // Example: 150 s watched of a 200 s video gives 150*100/200 = 75, while 230 s gives
            // 115, which is capped to 100. The long product avoids int overflow.
            long percent = Math.min(100, watchedSeconds * 100 / mVideoLengthSeconds);
            addPair(new NameValuePair(NVP_PERCENTAGE_COMPLETED_RAW, String.valueOf(percent)));
        }
    }
}

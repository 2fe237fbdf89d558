/*
 * Defines the key names one video playback's summary map uses and the events a player reports to
 * it. The constants double as the counter, flag, timer and pair names in the map.
 */
package com.solrotix.fantasy.analytics.summary;

/**
 * Keys and events of one video playback's summary.
 */
public interface VideoTrackingSummary extends TrackingSummary {

    String TIMER_TIME_WATCHED = "Time Watched";
    String TIMER_BUFFERING_TIME = "Buffering Time";

    String COUNTER_PAUSE_COUNT = "Pause Count";
    String COUNTER_SCRUB_COUNT = "Scrub Count";

    String FLAG_COMPLETED = "Completed";
    String FLAG_ORIENTATION_CHANGED = "Orientation Changed";

    /**
     * Length of the video in seconds.
     */
    String NVP_CONTENT_DURATION_RAW = "Content Duration Raw";
    /**
     * Whole seconds watched, updated each time the watched timer stops.
     */
    String NVP_DURATION_WATCHED = "Duration Watched";
    /**
     * Whole percent of the length watched, at most 100; absent until a length and a watched time
     * are known.
     */
    String NVP_PERCENTAGE_COMPLETED_RAW = "Percentage Completed Raw";

    void startTimeWatchedTimer();

    void stopTimeWatchedTimer();

    void startBufferingTimer();

    void stopBufferingTimer();

    void incrementVideoPauseCount();

    void incrementVideoScrubCount();

    void setVideoCompletedFlag();

    void setOrientationChangedFlag();

    /**
     * Length in whole seconds. It feeds the content duration pair and the percentage, and a value
     * of 0 or less leaves the percentage unset.
     */
    void setVideoLengthSeconds(int seconds);
}

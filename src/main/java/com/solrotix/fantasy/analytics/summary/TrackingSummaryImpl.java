/*
 * Keeps a summary's named counters, flags, timers and pairs in separate maps and flattens them
 * into one string map on request. Subclasses declare their names with the create methods, which
 * set starting values, then update them through the protected setters. getSummaryMap reads the
 * state without changing it, so it can be called mid-session.
 */
package com.solrotix.fantasy.analytics.summary;

import android.os.SystemClock;

import com.solrotix.fantasy.analytics.summary.data.NameValuePair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base summary: named counters, flags, timers and pairs. Timers add up the time between each
 * start and stop on the elapsed-realtime clock.
 */
public class TrackingSummaryImpl implements TrackingSummary {

    private final String mTag;
    private final Map<String, Integer> mCounters = new LinkedHashMap<String, Integer>();
    private final Map<String, Boolean> mFlags = new LinkedHashMap<String, Boolean>();
    /** Milliseconds added up by each timer's stops. */
    private final Map<String, Long> mTimerTotals = new LinkedHashMap<String, Long>();
    /** Start time of each running timer; a stopped timer has no entry. */
    private final Map<String, Long> mTimerStarts = new HashMap<String, Long>();
    private final Map<String, NameValuePair> mPairs = new LinkedHashMap<String, NameValuePair>();

    public TrackingSummaryImpl(String tag) {
        mTag = tag;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    protected void createCounter(String... names) {
        for (String name : names) {
            // Re-creating an existing name resets it to zero.
            mCounters.put(name, 0);
        }
    }

    protected void createFlag(String... names) {
        for (String name : names) {
            mFlags.put(name, false);
        }
    }

    protected void createTimer(String... names) {
        for (String name : names) {
            mTimerTotals.put(name, 0L);
        }
    }

    protected void incrementCounter(String name) {
        Integer count = mCounters.get(name);
        // A name never created starts at 1 here, so it still appears in the summary.
        mCounters.put(name, count == null ? 1 : count + 1);
    }

    protected void setFlag(String name) {
        mFlags.put(name, true);
    }

    /**
     * A timer already running keeps its start time.
     */
    protected void startTimer(String name) {
        if (!mTimerStarts.containsKey(name)) {
            // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so
            // spans are not skewed when the user sets the time.
            mTimerStarts.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Adds the time since the start; a timer that is not running is left as it is.
     */
    protected void stopTimer(String name) {
        Long start = mTimerStarts.remove(name);
        if (start != null) {
            // Example: a start at 10000 and a stop at 13500 on elapsedRealtime add 3500 ms to any
            // earlier total. A timer that was never created gets its entry here.
            mTimerTotals.put(name, getTimerMillis(name) + SystemClock.elapsedRealtime() - start);
        }
    }

    /**
     * @return the milliseconds added up by the timer's stops, without a running span
     */
    protected long getTimerMillis(String name) {
        Long total = mTimerTotals.get(name);
        return total == null ? 0 : total;
    }

    /**
     * Replaces a pair of the same name.
     */
    protected void addPair(NameValuePair pair) {
        mPairs.put(pair.getName(), pair);
    }

    /**
     * @return the pair of that name, or null if none was added
     */
    public NameValuePair getPair(String name) {
        return mPairs.get(name);
    }

    /**
     * Counters as counts, flags as Yes/No, timers in whole seconds (a running timer counts up to
     * now) and pairs as given. Each call returns a new map.
     */
    @Override
    public Map<String, String> getSummaryMap() {
        // Keys from all four groups share one HashMap, so order is not kept. A name used in two
        // groups keeps the value from the later loop: pairs win over timers, timers over flags,
        // and flags over counters.
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Integer> entry : mCounters.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (Map.Entry<String, Boolean> entry : mFlags.entrySet()) {
            map.put(entry.getKey(), entry.getValue() ? "Yes" : "No");
        }
        // Only timers in mTimerTotals are listed, so a timer that was started but never created or
        // stopped does not appear yet.
        for (String name : mTimerTotals.keySet()) {
            long millis = getTimerMillis(name);
            Long start = mTimerStarts.get(name);
            if (start != null) {
                millis += SystemClock.elapsedRealtime() - start;
            }
            // Integer division truncates: 3500 ms shows as "3", and anything under a second shows
            // as "0".
            map.put(name, String.valueOf(millis / 1000));
        }
        for (NameValuePair pair : mPairs.values()) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }
}

/*
 * Holds the tracking summaries in progress in one process-wide registry keyed by tag. Code that
 * starts a summary and code that later sends it can therefore find the same object.
 */
package com.solrotix.fantasy.analytics.summary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton holding the summaries in progress, one per tag.
 */
public class SummaryManager {

    private static SummaryManager sInstance;

    /**
     * LinkedHashMap keeps first-insertion order, and replacing a tag's summary keeps its old
     * position.
     */
    private final Map<String, TrackingSummary> mSummaries = new LinkedHashMap<String, TrackingSummary>();

    public static SummaryManager getInstance() {
        if (sInstance == null) {
            sInstance = new SummaryManager();
        }
        return sInstance;
    }

    /**
     * Replaces any summary managed under the same tag.
     */
    public void startManaging(TrackingSummary summary) {
        mSummaries.put(summary.getTag(), summary);
    }

    public void stopManaging(TrackingSummary summary) {
        // Removes by tag alone, so it drops whatever summary is under that tag, even a different
        // object that replaced this one.
        mSummaries.remove(summary.getTag());
    }

    /**
     * @return the summary managed under the tag, or null
     */
    public TrackingSummary getSummary(String tag) {
        return mSummaries.get(tag);
    }

    /**
     * @return a new list of the summaries whose tag contains the given part
     */
    public List<TrackingSummary> getSummariesWithPartialTag(String partialTag) {
        List<TrackingSummary> result = new ArrayList<TrackingSummary>();
        for (Map.Entry<String, TrackingSummary> entry : mSummaries.entrySet()) {
            // Plain substring test: the part "video" matches the tags "video-1" and "my-video",
            // and an empty part matches every tag.
            if (entry.getKey().contains(partialTag)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }
}

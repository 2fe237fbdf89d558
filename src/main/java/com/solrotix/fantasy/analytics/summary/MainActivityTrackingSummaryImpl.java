/*
 * Implements the three-section summary on TrackingSummaryImpl. The constructor registers every
 * counter, flag and timer key, then seeds the four pairs with null so each starts with a
 * placeholder. Every other method forwards to the base class by key, with no logic beyond choosing
 * the key. Setters for pairs replace empty input with a fixed default text.
 */
package com.solrotix.fantasy.analytics.summary;

import android.text.TextUtils;

import com.solrotix.fantasy.analytics.summary.data.NameValuePair;

public class MainActivityTrackingSummaryImpl extends TrackingSummaryImpl implements MainActivityTrackingSummary {

    public MainActivityTrackingSummaryImpl(String tag) {
        super(tag);
        // Registers all nine counters. A key must be created here before its increment method can
        // refer to it.
        createCounter(COUNTER_NEWS_ADS_VIEWED,
                COUNTER_NOW_ADS_VIEWED,
                COUNTER_SCORES_ADS_VIEWED,
                COUNTER_NUMBER_ARTICLES_VIEWED,
                COUNTER_NUMBER_VIDEOS_VIEWED,
                COUNTER_SCORES_PAGES_VIEWED,
                COUNTER_NEWS_VIEWS,
                COUNTER_NOW_VIEWS,
                COUNTER_SCORES_VIEWS);
        // Registers the eight flags.
        createFlag(FLAG_DID_FAVORTE_TWEET,
                FLAG_DID_REPLY_TO_TWEET,
                FLAG_DID_RETWEET,
                FLAG_DID_SHARE_TWEET,
                FLAG_ENABLED_ALERTS,
                FLAG_VIEWED_NEWS,
                FLAG_VIEWED_NOW,
                FLAG_VIEWED_SCORES);
        // Registers the three section timers and the total timer.
        createTimer(TIMER_TIME_SPENT_NEWS,
                TIMER_TIME_SPENT_NOW,
                TIMER_TIME_SPENT_SCORES,
                TIMER_TOTAL_TIME);
        // Seeding makes each pair present from the start. The previous screen starts as "Unknown
        // Previous Screen" and each scroll value starts as "0 Percent".
        setPreviousScreen(null);
        setNewsScrollPercentage(null);
        setNowScrollPercentage(null);
        setScoresScrollPercentage(null);
    }

    @Override
    public void setPreviousScreen(String previousScreen) {
        String screen = previousScreen;

        if(TextUtils.isEmpty(screen)){
            screen = "Unknown Previous Screen";
        }
        addPair(new NameValuePair(NVP_PREVIOUS_SCREEN, screen));
    }

    /**
     * Counts game detail pages ("Number of Game Detail Pages Viewed"). This is separate from
     * incrementScoresViews, which counts "Scores Views".
     */
    @Override
    public void incrementScoresPageViewed() {
        incrementCounter(COUNTER_SCORES_PAGES_VIEWED);
    }

    @Override
    public void incrementNowAdsViewed() {
        incrementCounter(COUNTER_NOW_ADS_VIEWED);
    }

    @Override
    public void incrementArticlesViewed() {
        incrementCounter(COUNTER_NUMBER_ARTICLES_VIEWED);
    }

    @Override
    public void incrementVideosViewed() {
        incrementCounter(COUNTER_NUMBER_VIDEOS_VIEWED);
    }

    @Override
    public void setEnabledAlerts() {
        setFlag(FLAG_ENABLED_ALERTS);
    }

    @Override
    public void setRepliedToTweet() {
        setFlag(FLAG_DID_REPLY_TO_TWEET);
    }

    @Override
    public void setFavoritedTweet() {
        setFlag(FLAG_DID_FAVORTE_TWEET);
    }

    @Override
    public void setDidRetweet() {
        setFlag(FLAG_DID_RETWEET);
    }

    @Override
    public void setSharedTweet() {
        setFlag(FLAG_DID_SHARE_TWEET);
    }

    @Override
    public void setViewedScores() {
        setFlag(FLAG_VIEWED_SCORES);
    }

    @Override
    public void setViewedNews() {
        setFlag(FLAG_VIEWED_NEWS);
    }

    @Override
    public void setViewedNow() {
        setFlag(FLAG_VIEWED_NOW);
    }

    /**
     * The total timer runs on its own key, so starting or stopping a section timer does not affect
     * it.
     */
    @Override
    public void startTotalTimer() {
        startTimer(TIMER_TOTAL_TIME);
    }

    @Override
    public void stopTotalTimer() {
        stopTimer(TIMER_TOTAL_TIME);
    }

    @Override
    public void startScoresTimer() {
        startTimer(TIMER_TIME_SPENT_SCORES);
    }

    @Override
    public void stopScoresTimer() {
        stopTimer(TIMER_TIME_SPENT_SCORES);
    }

    @Override
    public void startNewsTimer() {
        startTimer(TIMER_TIME_SPENT_NEWS);
    }

    @Override
    public void stopNewsTimer() {
        stopTimer(TIMER_TIME_SPENT_NEWS);
    }

    @Override
    public void startNowTimer() {
        startTimer(TIMER_TIME_SPENT_NOW);
    }

    @Override
    public void stopNowTimer() {
        stopTimer(TIMER_TIME_SPENT_NOW);
    }

    @Override
    public void incrementNewsAdsViewed() {
        incrementCounter(COUNTER_NEWS_ADS_VIEWED);
    }

    @Override
    public void incrementScoresAdsViewed() {
        incrementCounter(COUNTER_SCORES_ADS_VIEWED);
    }

    /**
     * Null or empty input becomes "0 Percent". Example: setScoresScrollPercentage("") stores
     * Scores Scroll Percentage Bucketed=0 Percent.
     */
    @Override
    public void setScoresScrollPercentage(String scrollPercentage) {
        String percent = TextUtils.isEmpty(scrollPercentage) ? "0 Percent" : scrollPercentage;
        addPair(new NameValuePair(NVP_SCORES_SCROLL_PERCENTAGE, percent));
    }

    @Override
    public void setNewsScrollPercentage(String scrollPercentage) {
        String percent = TextUtils.isEmpty(scrollPercentage) ? "0 Percent" : scrollPercentage;
        addPair(new NameValuePair(NVP_NEWS_SCROLL_PERCENTAGE, percent));
    }

    @Override
    public void setNowScrollPercentage(String scrollPercentage) {
        String percent = TextUtils.isEmpty(scrollPercentage) ? "0 Percent" : scrollPercentage;
        addPair(new NameValuePair(NVP_NOW_SCROLL_PERCENTAGE, percent));
    }

    /**
     * The view counters are distinct from the ad counters for the same section. For example, Now
     * views and Now ads are counted separately.
     */
    @Override
    public void incrementNowViews() {
        incrementCounter(COUNTER_NOW_VIEWS);
    }

    @Override
    public void incrementNewsViews() {
        incrementCounter(COUNTER_NEWS_VIEWS);
    }

    @Override
    public void incrementScoresViews() {
        incrementCounter(COUNTER_SCORES_VIEWS);
    }

}

/*
 * Declares the keys and operations for a summary covering three sections: News, Now and Scores. It
 * has counters for views and ads, flags for tweet actions, alerts and visited sections, and
 * per-section plus total timers. Scroll percentages and the previous screen are kept as name-value
 * pairs.
 */
package com.solrotix.fantasy.analytics.summary;

public interface MainActivityTrackingSummary extends TrackingSummary {

    /**
     * Counter keys, each raised only through its increment method. No reset or decrement is
     * declared.
     */
    String COUNTER_NEWS_ADS_VIEWED      = "News Ads Viewed";
    String COUNTER_NOW_ADS_VIEWED       = "Now Ads Viewed";
    String COUNTER_SCORES_ADS_VIEWED    = "Scores Ads Viewed";
    String COUNTER_NUMBER_ARTICLES_VIEWED = "Number of Articles Viewed";
    String COUNTER_NUMBER_VIDEOS_VIEWED   = "Number of Videos Viewed";
    String COUNTER_SCORES_PAGES_VIEWED    = "Number of Game Detail Pages Viewed";
    String COUNTER_NEWS_VIEWS = "News Views";
    String COUNTER_NOW_VIEWS  = "Now Views";
    String COUNTER_SCORES_VIEWS = "Scores Views";

    /**
     * Flag keys, which are turned on by the matching set methods.
     */
    String FLAG_DID_FAVORTE_TWEET = "Did Favorite";
    String FLAG_DID_REPLY_TO_TWEET = "Did Reply";
    String FLAG_DID_RETWEET = "Did Retweet";
    String FLAG_DID_SHARE_TWEET = "Did Share";
    String FLAG_ENABLED_ALERTS = "Enabled Alerts";
    String FLAG_VIEWED_NEWS = "Viewed News";
    String FLAG_VIEWED_NOW = "Viewed Now";
    String FLAG_VIEWED_SCORES = "Viewed Scores";

    /**
     * Timer keys, used as start/stop pairs. The total timer has its own methods and key, separate
     * from the section timers.
     */
    String TIMER_TIME_SPENT_NEWS = "Time Spent on News";
    String TIMER_TIME_SPENT_NOW = "Time Spent on Now";
    String TIMER_TIME_SPENT_SCORES = "Time Spent on Scores";
    String TIMER_TOTAL_TIME = "Total Time Spent";

    /**
     * Pair keys whose values the caller supplies already bucketed as text. Nothing here computes
     * the buckets.
     */
    String NVP_NEWS_SCROLL_PERCENTAGE = "News Scroll Percentage Bucketed";
    String NVP_NOW_SCROLL_PERCENTAGE = "Now Scroll Percentage Bucketed";
    String NVP_SCORES_SCROLL_PERCENTAGE = "Scores Scroll Percentage Bucketed";
    String NVP_PREVIOUS_SCREEN = "Previous Screen";


    void incrementScoresPageViewed();

    void incrementNowAdsViewed();

    void incrementArticlesViewed();

    void incrementVideosViewed();

    void setEnabledAlerts();

    void setRepliedToTweet();

    void setFavoritedTweet();

    void setDidRetweet();

    void setSharedTweet();

    void setViewedScores();

    void setViewedNews();

    void setViewedNow();

    void startTotalTimer();

    void stopTotalTimer();

    void startScoresTimer();

    void stopScoresTimer();

    void startNewsTimer();

    void stopNewsTimer();

    void startNowTimer();

    void stopNowTimer();

    void incrementNewsAdsViewed();

    void incrementScoresAdsViewed();

    /**
     * Scroll setters take a preformatted string, not a number.
     */
    void setScoresScrollPercentage(String scrollPercentage);

    void setNewsScrollPercentage(String scrollPercentage);

    void setNowScrollPercentage(String scrollPercentage);

    void incrementNowViews();

    void incrementNewsViews();

    void incrementScoresViews();

    void setPreviousScreen(String previousScreen);


}

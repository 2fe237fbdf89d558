/*
 * Static entry points that keep analytics summaries alive in the shared SummaryManager singleton
 * and hand them to AnalyticsFacade when finished. Each kind of summary is keyed by a tag string:
 * articles use ArticleTrackingSummary.TAG plus ':' and the article id, video uses the fixed tag
 * video_summary, and the session uses SessionTrackingSummary.TAG. The expected order is start or
 * get a summary, update it while the screen is in use, then report it. Reporting first removes the
 * summary from the manager and then tracks it, so a later lookup of that tag finds nothing, or for
 * articles a newly created summary. Main-screen counters go through getActiveMainActivitySummary
 * and do nothing when it yields null.
 */
package com.solrotix.fantasy.analytics.summary;

import com.solrotix.fantasy.analytics.AnalyticsFacade;
import com.solrotix.fantasy.analytics.MainActivityType;
import com.solrotix.fantasy.analytics.TabType;

import java.util.List;

public class SummaryFacade {
    //####################################################
    // Article Summaries
    //####################################################
    public static ArticleTrackingSummary getArticleSummary(String id) {
        // The tag is the lookup key in SummaryManager; for id 42 it is ArticleTrackingSummary.TAG
        // followed by ':42'.
        String tag = getTagForArticle(id);

        TrackingSummary article = SummaryManager.getInstance().getSummary(tag);
        // Created lazily on first request, so this method never returns null; the new summary is
        // registered so later calls with the same id get the same object.
        if (article == null) {
            article = new ArticleTrackingSummaryImpl(tag);
            SummaryManager.getInstance().startManaging(article);
        }

        // The cast throws ClassCastException if the manager holds a summary of another type under
        // this tag.
        return (ArticleTrackingSummary) article;
    }

    public static void reportArticleSummary(String id) {
        // Because getArticleSummary creates a missing summary, reporting an id that was never
        // started still registers, unregisters and tracks a newly created summary.
        ArticleTrackingSummary summary = getArticleSummary(id);
        if (summary != null) {
            // Unregistered before tracking, so once reported the manager no longer returns this
            // summary.
            SummaryManager.getInstance().stopManaging(summary);
            AnalyticsFacade.trackArticleSummary(summary);
        }
    }

    public static void reportAllArticleSummaries() {

        // Matching on part of the tag picks up the per-id tags built by getTagForArticle, one
        // entry per tracked article.
        List<TrackingSummary> articles = SummaryManager.getInstance().getSummariesWithPartialTag(ArticleTrackingSummary.TAG);
        for(TrackingSummary ts : articles) {
            SummaryManager.getInstance().stopManaging(ts);
            // Only article summaries are sent to AnalyticsFacade, but the view count below is
            // bumped once for each entry in the list, whatever its type.
            if (ts instanceof ArticleTrackingSummary) {
                AnalyticsFacade.trackArticleSummary((ArticleTrackingSummary) ts);
            }
            incrementArticleViewCount();
        }
    }

    private static String getTagForArticle(String id) {
        return ArticleTrackingSummary.TAG + ":" + id;
    }

    //####################################################
    // Video Summaries
    //####################################################
    public static VideoTrackingSummary startVideoSummary() {
        // The tag is fixed, so getVideoSummary and reportVideoSummary look up whatever summary the
        // manager holds under video_summary.
        VideoTrackingSummary summary = new VideoTrackingSummaryImpl("video_summary");
        SummaryManager.getInstance().startManaging(summary);
        return summary;
    }

    public static VideoTrackingSummary getVideoSummary() {
        return (VideoTrackingSummary) SummaryManager.getInstance().getSummary("video_summary");
    }

    public static void reportVideoSummary() {
        VideoTrackingSummary videoSummary = getVideoSummary();
        // Null when no video summary was started or it was already reported; then nothing is
        // tracked and the video view count is left alone.
        if (videoSummary != null) {
            SummaryManager.getInstance().stopManaging(videoSummary);
            AnalyticsFacade.trackVideoSummary(videoSummary);
            incrementVideosViewCount();
        }
    }


    //####################################################
    // Session Summary
    //####################################################
    public static SessionTrackingSummary startSessionSummary() {
        SessionTrackingSummary summary = new SessionTrackingSummaryImpl(SessionTrackingSummary.TAG);
        SummaryManager.getInstance().startManaging(summary);
        return summary;
    }

    public static SessionTrackingSummary getSessionSummary() {
        return (SessionTrackingSummary) SummaryManager.getInstance().getSummary(SessionTrackingSummary.TAG);
    }

    public static void reportSessionSummary() {
        SessionTrackingSummary summary = getSessionSummary();
        // Unlike the video report, reporting the session does not touch any main-screen counter.
        if (summary != null) {
            SummaryManager.getInstance().stopManaging(summary);
            AnalyticsFacade.trackSessionSummary(summary);
        }
    }

    //####################################################
    // MainActivity Specific Summary Information
    //####################################################
    private static MainActivityTrackingSummary getActiveMainActivitySummary() {
        // Returned unchanged unless a case below assigns it; every caller treats null as no active
        // main screen and skips its update.
        MainActivityTrackingSummary summary = null;
        MainActivityType activePage = MainActivityType.UNKNOWN;
        if (activePage != null) {
            switch (activePage) {
                default:
                    break;
            }
        }

        return summary;
    }
    public static void updateCurrentScrollPercentage(TabType tabType, String scrollPercentage) {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            // Tabs other than NOW, SCORES and NEWS are ignored; a null tabType throws
            // NullPointerException here once a summary exists.
            switch(tabType) {
                case NOW:
                    summary.setNowScrollPercentage(scrollPercentage);
                    break;

                case SCORES:
                    summary.setScoresScrollPercentage(scrollPercentage);
                    break;

                case NEWS:
                    summary.setNewsScrollPercentage(scrollPercentage);
                    break;

            }
        }
    }

    /**
     * Called once per reported summary by reportAllArticleSummaries, as well as by outside
     * callers.
     */
    public static void incrementArticleViewCount() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.incrementArticlesViewed();
        }
    }

    public static void incrementGameViewCount() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.incrementScoresPageViewed();
        }
    }

    /**
     * Also called by reportVideoSummary right after a video summary is tracked.
     */
    public static void incrementVideosViewCount() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.incrementVideosViewed();
        }
    }

    public static void setEnabledAlerts() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.setEnabledAlerts();
        }
    }

    public static void setDidReplyToTweet() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.setRepliedToTweet();
        }
    }
    
    public static void setDidFavoriteTweet() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.setFavoritedTweet();
        }
    }
    
    public static void setDidRetweet() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.setDidRetweet();
        }
    }
    
    public static void setDidShareTweet() {
        MainActivityTrackingSummary summary = getActiveMainActivitySummary();
        if (summary != null) {
            summary.setSharedTweet();
        }
    }
    
    //####################################################
    // Report all summaries
    //####################################################
    public static void reportAllSummaries() {
        // Articles are reported before video; the session summary is not included and must be
        // reported separately through reportSessionSummary.
        reportAllArticleSummaries();
        reportVideoSummary();
    }
}

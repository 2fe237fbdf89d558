/*
 * Declares the keys and operations for one article-view summary: a duration timer, three yes/no
 * flags and eight name-value pairs. The strings are the names the implementation registers its
 * timer, flags and pairs under.
 */
package com.solrotix.fantasy.analytics.summary;

import com.solrotix.fantasy.analytics.AbsAnalyticsConst;

public interface ArticleTrackingSummary extends TrackingSummary {

    String TIMER_DURATION = "Duration";

    String FLAG_HAS_IMAGE = "Has Image";
    String FLAG_HAS_VIDEO = "Has Video";
    String FLAG_VIEWED_EMBEDDED_VIDEO = "Viewed Embedded Video";

    String NVP_NAV_METHOD = "Nav Method";
    String NVP_ARTICLE_IDENTIFIER = "Article Identifier";
    /**
     * Reuses the shared section key so this pair carries the same name as other section
     * attributes.
     */
    String NVP_SECTION = AbsAnalyticsConst.KEY_CURRENT_SECTION;
    String NVP_SPORT = "Sport";
    String NVP_LEAGUE = "League";
    String NVP_ARTICLE_PLACEMENT = "Placement";
    String NVP_COLUMNIST = "Columnist";
    String NVP_PERCENTAGE_READ = "Percentage Read";

    /**
     * A fixed tag value. The implementation receives its tag through its constructor instead.
     */
    String TAG = "article_summary";

    void setNavigationMethod(String pageName);
    void setArticleIdentifier(String identifier);
    void setAppSection(String section);
    void setArticleSport(String sport);
    void setArticleLeague(String league);
    void setArticlePlacement(String placement);
    void setColumnist(String name);
    void setPercentageRead(String percentageReadStr);
    void startArticleViewTimer();
    void stopArticleViewTimer();
    void setHasImage();
    void setHasVideo();
    void setViewedEmbeddedVideo();

}

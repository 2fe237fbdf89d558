/*
 * Builds the article summary on TrackingSummaryImpl. The constructor registers the duration timer
 * and three flags, then calls every setter with null so each pair starts with a placeholder. Each
 * setter swaps empty input for an "Unknown …" text, or "Not Read" for the percentage, before
 * adding its pair. Timer and flag methods forward to the base class by key.
 */
package com.solrotix.fantasy.analytics.summary;

import android.text.TextUtils;

import com.solrotix.fantasy.analytics.summary.data.NameValuePair;

public class ArticleTrackingSummaryImpl extends TrackingSummaryImpl implements ArticleTrackingSummary {
    public ArticleTrackingSummaryImpl(String tag) {
        super(tag);
        createTimer(TIMER_DURATION);
        createFlag(FLAG_HAS_IMAGE, FLAG_HAS_VIDEO, FLAG_VIEWED_EMBEDDED_VIDEO);
        // Seeding each pair with null gives every field a value even if its setter is never called
        // later.
        setNavigationMethod(null);
        setArticleIdentifier(null);
        setAppSection(null);
        setArticleSport(null);
        setArticleLeague(null);
        setArticlePlacement(null);
        setColumnist(null);
        setPercentageRead(null);
    }
    @Override
    public void setNavigationMethod(String pagePart) {
        String navMethod = TextUtils.isEmpty(pagePart) ? "Unknown Nav Method" : pagePart;
        addPair(new NameValuePair(NVP_NAV_METHOD, navMethod));
    }
    @Override
    public void setArticleIdentifier(String identifier) {
        String articleIdentifier = TextUtils.isEmpty(identifier) ? "Unknown Article Identifier" : identifier;
        addPair(new NameValuePair(NVP_ARTICLE_IDENTIFIER, articleIdentifier));
    }
    @Override
    public void setAppSection(String appSection) {
        String section = TextUtils.isEmpty(appSection) ? "Unknown App Section" : appSection;
        addPair(new NameValuePair(NVP_SECTION, section));
    }
    @Override
    public void setArticleSport(String articleSport) {
        String sport = TextUtils.isEmpty(articleSport) ? "Unknown Article Sport" : articleSport;
        addPair(new NameValuePair(NVP_SPORT, sport));
    }
    @Override
    public void setArticleLeague(String articleLeague) {
        String league = TextUtils.isEmpty(articleLeague) ? "Unknown Article League" : articleLeague;
        addPair(new NameValuePair(NVP_LEAGUE, league));
    }
    @Override
    public void setArticlePlacement(String articlePlacement) {
        String placement = TextUtils.isEmpty(articlePlacement) ? "Unknown Article Placement" : articlePlacement;
        addPair(new NameValuePair(NVP_ARTICLE_PLACEMENT, placement));
    }
    @Override
    public void setColumnist(String name) {
        String columnist = TextUtils.isEmpty(name) ? "Unknown Columnist" : name;
        addPair(new NameValuePair(NVP_COLUMNIST, columnist));
    }
    @Override
    public void setPercentageRead(String percentageReadStr) {
        // An empty percentage is reported as "Not Read" rather than as an Unknown label.
        String percentageRead = TextUtils.isEmpty(percentageReadStr) ? "Not Read" : percentageReadStr;
        addPair(new NameValuePair(NVP_PERCENTAGE_READ, percentageRead));
    }
    @Override
    public void startArticleViewTimer() {
        // Pairs with stopArticleViewTimer. The timing itself is kept by TrackingSummaryImpl under
        // the Duration key.
        startTimer(TIMER_DURATION);
    }
    @Override
    public void stopArticleViewTimer() {
        stopTimer(TIMER_DURATION);
    }
    @Override
    public void setHasImage() {
        // Flags can only be set here. No method in this class clears them.
        setFlag(FLAG_HAS_IMAGE);
    }
    @Override
    public void setHasVideo() {
        setFlag(FLAG_HAS_VIDEO);
    }
    @Override
    public void setViewedEmbeddedVideo() {
        setFlag(FLAG_VIEWED_EMBEDDED_VIDEO);
    }

}

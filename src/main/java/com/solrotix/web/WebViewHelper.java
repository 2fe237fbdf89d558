/*
 * Callback contract implemented by a browser screen. EspnWebBrowserActivity calls setBackEnabled
 * and setForwardEnabled after every finished page. BrowserWebView's JavaScript object forwards the
 * page's five calls, posting the three actions to the UI thread and calling isInsider and
 * getAppVersion directly. Neither of those classes calls the other methods.
 */
package com.solrotix.web;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solrotix.adsdk.AdView;

/**
 * What a browser screen offers to its page and to {@link EspnWebBrowserActivity}. The page reaches
 * closeBrowser, loadMiniBrowswerWithURLAndAd, startVideo, isInsider and getAppVersion through
 * {@link BrowserWebView}.
 */
public interface WebViewHelper {

    /** Whether the web view can go back, told after each page. */
    void setBackEnabled(boolean isBackEnabled);

    /** Whether the web view can go forward, told after each page. */
    void setForwardEnabled(boolean isForwardEnabled);

    void setSharePageInfo(String pageTitle);

    /** Closes the browser. */
    void closeBrowser();

    /** Opens a further browser on the URL, with an ad key or null. */
    void loadMiniBrowswerWithURLAndAd(String url, String adKey);

    /**
     * Called from the page's JavaScript thread rather than the UI thread, like isInsider, and the
     * value is returned to the page at once.
     */
    String getAppVersion();

    /** Whether the user is a premium (insider) user. */
    boolean isInsider();

    void openSettings();

    void openSignIn();

    void showBrowser(String browserText);

    void JSONMessage(String jsonString, ObjectNode jsonBodyObject, JavascriptMethod headerObject);

    void updateEvent(ObjectNode jsonBodyObject);

    void shouldTrackAnalyticsEvent(String pageName, String url, String appSrc, String action);

    void fetchFavorites(String callbackMethod);

    void openVideoAtUrl(String url);

    void onAdLoaded(AdView adView);

    void onAdCompleted();

    boolean shouldOverrideVideoOpening(String url);

    boolean shouldOverrideBrowserOpening(String url);

    void openBrowserWithUrl(String url);

    /** Plays the video at the URL. */
    void startVideo(String videoUrl);

    void onLoginStatusChanged(boolean isLoggedIn);
}

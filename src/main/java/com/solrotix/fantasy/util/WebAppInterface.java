/*
 * Bridges the main web page and the app. Methods marked JavascriptInterface are exposed to the
 * page's script and are called off the UI thread, so each posts its work through runOnUiThread
 * before touching views, activities or analytics. JSON arguments are parsed there, and a malformed
 * one is logged and ignored. The unannotated view helpers are for app code and must be called on
 * the UI thread. Views passed to the constructor are held for the object's lifetime.
 */
package com.solrotix.fantasy.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.activity.MainFragment;
import com.solrotix.fantasy.activity.WebBrowserActivity;
import com.solrotix.fantasy.analytics.AnalyticsFacade;
import com.solrotix.fantasy.video.FantasyLMVideoPlayer;
import com.solrotix.fantasy.view.MainWebView;
import com.solrotix.onboarding.espnonboarding.EspnOnboarding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Android" interface of the main web view: the page reaches the app through its
 * JavascriptInterface methods, which run on the UI thread. The app uses it to show and hide the
 * splash screen and to reload the application URL.
 */
public class WebAppInterface {

    private static final String TAG = "WebAppInterface";

    private final Activity mActivity;
    private final MainWebView mWebView;
    private final ProgressBar mProgressBar;
    private final ImageView mSnapshotImage;
    private final ImageView mSplashLogo;

    public WebAppInterface(Activity activity, MainFragment fragment, MainWebView webView, ProgressBar progressBar,
                           ImageView snapshotImage, ImageView splashLogo) {
        mActivity = activity;
        mWebView = webView;
        mProgressBar = progressBar;
        mSnapshotImage = snapshotImage;
        mSplashLogo = splashLogo;
    }

    /**
     * Hides the web view behind the splash logo and the spinner.
     */
    public void showSplashPage() {
        // The web view goes INVISIBLE, not GONE, so it keeps its layout while loading behind the
        // splash.
        mWebView.setVisibility(View.INVISIBLE);
        mSnapshotImage.setVisibility(View.INVISIBLE);
        mSplashLogo.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void doReload() {
        // Loads the application URL afresh, so the start URL is used even if the page has
        // navigated elsewhere.
        mWebView.loadUrl(ESPNFantasyLMApplication.getSingleton().getApplicationUrl());
    }

    public void dismissProgressDialog() {
        // GONE frees the space of the spinner and logo; the web view's visibility is left to the
        // caller.
        mProgressBar.setVisibility(View.GONE);
        mSplashLogo.setVisibility(View.GONE);
    }

    /**
     * The page's script has loaded: recorded for the load checks, then the web view is shown.
     */
    @JavascriptInterface
    public void javascriptLoaded() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is saved with a synchronous commit before the views change, so a check
                // that reads the file afterwards sees it.
                SharedPreferenceHelper.putValueSharedPrefs(mActivity.getApplicationContext(),
                        "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, true);
                dismissProgressDialog();
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void login() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EspnOnboarding.getInstance().startOnboardingActivity(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the shared OnboardingListener instance along with the activity.
                EspnOnboarding.getInstance().logout(mActivity, OnboardingListener.getInstance());
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, WebBrowserActivity.class);
                // The page's URL is passed as given in the "browser_url" extra.
                intent.putExtra("browser_url", url);
                NavigationUtil.startActivityWithDefaultAnimation(mActivity, intent);
            }
        });
    }

    /**
     * Plays the request's "url"; the whole request comes back to the page with videoDismissed.
     */
    @JavascriptInterface
    public void playVideo(final String requestJson) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing comes first, so a request without "url" throws before the launched
                    // flag is set and leaves no player state behind.
                    String url = new JSONObject(requestJson).getString("url");
                    MainFragment.setVideoPlayerLaunched(true);
                    // setVideoRequestData receives the raw JSON text, not the parsed object.
                    FantasyLMVideoPlayer.newPlayer(mActivity)
                            .setContentUri(Uri.parse(url))
                            .setVideoRequestData(requestJson)
                            .play();
                } catch (JSONException e) {
                    Log.e(TAG, "playVideo: bad request", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void trackPage(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject(json);
                    // getString throws when "PageName" is absent, so nothing is tracked. Otherwise
                    // the whole object, name included, is passed as the page context.
                    AnalyticsFacade.trackPage(params.getString("PageName"), params);
                } catch (JSONException e) {
                    Log.e(TAG, "trackPage: bad data", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void trackEvent(final String json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject eventData = new JSONObject(json);
                    // Same rule as trackPage: "EventName" must be present, and the full object
                    // goes along as the event data.
                    AnalyticsFacade.trackEvent(eventData.getString("EventName"), eventData);
                } catch (JSONException e) {
                    Log.e(TAG, "trackEvent: bad data", e);
                }
            }
        });
    }
}

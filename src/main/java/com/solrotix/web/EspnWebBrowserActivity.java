/*
 * Abstract activity that inflates the browser layout, enables JavaScript and installs a
 * WebViewClient. The client toggles the progress bar, forwards load errors, and hands links that
 * are not http or https to other apps. The start URL from the intent gets the subclass's extra
 * query parameters before it loads, and an ad key in the intent triggers loadAd. When a subclass
 * returns true from useAboutBlankOnPause, onPause swaps the page for about:blank and onResume
 * reloads the remembered URL.
 */
package com.solrotix.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Map;

/**
 * In-app browser: a toolbar, a progress bar and a {@link BrowserWebView} loading the intent's
 * "browser_url". A subclass that is also a {@link WebViewHelper} is handed to the page and told
 * after each page whether back and forward are possible.
 */
public abstract class EspnWebBrowserActivity extends AppCompatActivity {

    private static final String TAG = "EspnWebBrowserActivity";

    private static final String EXTRA_BROWSER_URL = "browser_url";
    private static final String EXTRA_AD_KEY = "browser_dbl_clk_key";
    private static final String ABOUT_BLANK = "about:blank";

    private BrowserWebView mWebView;

    private ProgressBar mProgressBar;

    // The page shown before about:blank replaced it on pause.
    private String mPausedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.espn_web_browser);
        mProgressBar = (ProgressBar) findViewById(R.id.browser_progress);
        mWebView = (BrowserWebView) findViewById(R.id.espn_browser_web_view);
        // JavaScript must be on for the page to call the WebViewHelper object registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadingAnimationVisibility(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoadingAnimationVisibility(false);
                // Checked at runtime because the helper is optional; a subclass that does not
                // implement WebViewHelper gets no back and forward updates.
                if (EspnWebBrowserActivity.this instanceof WebViewHelper) {
                    WebViewHelper helper = (WebViewHelper) EspnWebBrowserActivity.this;
                    helper.setBackEnabled(view.canGoBack());
                    helper.setForwardEnabled(view.canGoForward());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                EspnWebBrowserActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // A URL with no scheme stays in the web view just like http and https; returning
                // false lets WebView load it itself.
                if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                // Any other scheme (mailto:, tel:, market:...) goes to the app that handles it.
                try {
                    // processOpenNativeUrl may rewrite the link before it opens, but the original
                    // url is what gets logged when no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(processOpenNativeUrl(url))));
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no app opens " + url);
                }
                // Returns true even when no app was found, so the web view never tries to load the
                // foreign scheme itself.
                return true;
            }
        });
        // Registered after the client and before the first load, so the start page already sees
        // the JavaScript object.
        if (this instanceof WebViewHelper) {
            mWebView.setWebViewHelper((WebViewHelper) this);
        }

        String url = getIntent().getStringExtra(EXTRA_BROWSER_URL);
        if (url != null) {
            // Null or empty parameters leave the URL untouched; otherwise, for example, parameters
            // {a=1} turn a URL with no query into one ending in ?a=1.
            mWebView.loadUrl(appendParams(url, getAdditionalParamsForUrl(url)));
        }
        // Only the presence of the ad key matters here; its value is not read.
        if (getIntent().hasExtra(EXTRA_AD_KEY)) {
            loadAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only when a pause blanked the page, so a normal resume reloads nothing.
        if (mPausedUrl != null) {
            mWebView.loadUrl(mPausedUrl);
            mPausedUrl = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (useAboutBlankOnPause()) {
            // Saved before the blank load so that getUrl still returns the real page; if getUrl
            // gives null, resume reloads nothing.
            mPausedUrl = mWebView.getUrl();
            mWebView.loadUrl(ABOUT_BLANK);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the browser instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the progress bar; called with true when a page starts and false when it
     * finishes.
     */
    public void setLoadingAnimationVisibility(boolean isVisible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return true to load about:blank while paused (the page is loaded again on resume)
     */
    public boolean useAboutBlankOnPause() {
        return false;
    }

    /**
     * Called when a page fails to load. Does nothing by default.
     */
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    /**
     * @return query parameters to append to the URL before it is loaded, or null for none
     */
    protected abstract Map<String, String> getAdditionalParamsForUrl(String url);

    /**
     * Hook for tracking a share; this library starts no share itself.
     */
    protected abstract void trackShare(Intent sharingIntent);

    /**
     * @return the URL to open with ACTION_VIEW for a link whose scheme is not http(s)
     */
    protected abstract String processOpenNativeUrl(String url);

    /**
     * Hook for the URL to share; this library starts no share itself.
     */
    protected abstract String processShareUrl(String url);

    /**
     * Called from onCreate when the intent carries an ad key ("browser_dbl_clk_key").
     */
    protected abstract void loadAd();

    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // buildUpon keeps any query already present, and appendQueryParameter encodes each pair
        // and adds it after that query, so a key that is already there gets a second value rather
        // than being replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}

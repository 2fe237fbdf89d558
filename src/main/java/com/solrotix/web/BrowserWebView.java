/*
 * WebView that wraps a WebViewHelper in an inner object and registers that object with the page.
 * JavaScript calls arrive on a WebView background thread. The three actions are posted to this
 * view's UI thread and run there, while isInsider and getAppVersion answer at once on the calling
 * thread, so their helper implementations must work off the UI thread.
 */
package com.solrotix.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The browser's web view. Its page reaches the screen's {@link WebViewHelper} through the
 * JavaScript object "WebViewHelper".
 */
public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Exposes the helper to the page as the JavaScript object "WebViewHelper".
     */
    public void setWebViewHelper(WebViewHelper helper) {
        // Each call registers a new wrapper under the same name, replacing the one before; as with
        // any JavaScript interface, the page sees it only from its next load onward.
        addJavascriptInterface(new WebViewHelperInterface(helper), "WebViewHelper");
    }

    /**
     * The JavaScript object: each method calls the helper's method of the same name. Pages call it
     * on a background thread, so the methods that act on the screen are posted to the UI thread.
     */
    public class WebViewHelperInterface {

        private final WebViewHelper mHelper;

        WebViewHelperInterface(WebViewHelper helper) {
            mHelper = helper;
        }

        @JavascriptInterface
        public void closeBrowser() {
            // Because the call is posted, the page's call returns before the browser actually
            // closes.
            post(new Runnable() {
                @Override
                public void run() {
                    mHelper.closeBrowser();
                }
            });
        }

        @JavascriptInterface
        public void loadMiniBrowswerWithURLAndAd(final String url, final String adKey) {
            post(new Runnable() {
                @Override
                public void run() {
                    mHelper.loadMiniBrowswerWithURLAndAd(url, adKey);
                }
            });
        }

        @JavascriptInterface
        public void startVideo(final String videoUrl) {
            post(new Runnable() {
                @Override
                public void run() {
                    mHelper.startVideo(videoUrl);
                }
            });
        }

        @JavascriptInterface
        public boolean isInsider() {
            // Not posted: the page waits for the return value, so this runs on the JavaScript
            // thread.
            return mHelper.isInsider();
        }

        @JavascriptInterface
        public String getAppVersion() {
            return mHelper.getAppVersion();
        }
    }
}

/*
 * Checks the main screen's launch. It injects the supporting script and loads the application URL
 * with the spinner and splash shown and the web view hidden. All three swap once the page calls
 * javascriptLoaded through the Android bridge.
 */
package com.solrotix.fantasy;

import android.view.View;
import android.webkit.WebView;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.WebAppInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen.
 */
public class MainScreenTest extends AppTestSupport {

    @Test
    public void launchLoadsTheApplicationUrlBehindTheSplashUntilThePageScriptLoads() {
        MainActivity activity = startMain(null);
        WebView webView = activity.findViewById(R.id.webview);
        View spinner = activity.findViewById(R.id.progress_bar);
        View splash = activity.findViewById(R.id.splash_logo);

        assertTrue(ShadowLog.getLogsForTag("JavaScriptUtil").toString().contains("injecting javascript (Supports.js)"));
        assertEquals("http://localhost:8000/baseball/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).javascriptLoaded();
        // The bridge call alone hides the spinner and splash and shows the page; no page load
        // callback is needed.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}

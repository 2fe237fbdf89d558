/*
 * Drives the in-app browser through a page load, a pause and resume, the page's WebViewHelper
 * bridge, and a second launch with the appsrc flag off. The pause swaps the page for a blank one
 * and the resume restores the original address. The bridge can start the video player with a clip
 * address, and it can close the browser.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrotix.fantasy.activity.WebBrowserActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.video.FantasyLMVideoPlayerActivity;
import com.solrotix.web.BrowserWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser.
 */
public class BrowserTest extends AppTestSupport {

    private static final String PAGE = "http://localhost:8000/news?id=3";

    @Test
    public void browserLoadsThePageWithAppsrcUnlessToldTitlesItAndServesItsPage() {
        ActivityController<WebBrowserActivity> controller = open(true);
        WebBrowserActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.espn_browser_web_view);
        // With the flag on, the appsrc parameter is appended to the existing query with an
        // ampersand, not a question mark.
        assertEquals(PAGE + "&appsrc=cbb", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        controller.pause();
        idleMainLooper();
        // After the pause the last load is the blank page, so the resume check below shows the
        // page address was brought back.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        controller.resume();
        idleMainLooper();
        assertEquals(PAGE + "&appsrc=cbb", webView.getUrl());
        TextView title = activity.findViewById(R.id.toolbar_title);
        // The toolbar title is taken from the title of the loaded page.
        assertEquals(webView.getTitle(), title.getText().toString());

        BrowserWebView.WebViewHelperInterface page =
                (BrowserWebView.WebViewHelperInterface) shadowOf(webView).getJavascriptInterface("WebViewHelper");
        page.startVideo("http://localhost:8000/clip.mp4");
        // The bridge's work reaches the activity only after the looper runs, so idling comes
        // before the started intent is read.
        idleMainLooper();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FantasyLMVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse("http://localhost:8000/clip.mp4"), player.getData());

        assertFalse(activity.isFinishing());
        page.closeBrowser();
        idleMainLooper();
        assertTrue(activity.isFinishing());

        // With the flag off, the address is loaded exactly as given.
        WebView plain = open(false).get().findViewById(R.id.espn_browser_web_view);
        assertEquals(PAGE, shadowOf(plain).getLastLoadedUrl());
    }

    private ActivityController<WebBrowserActivity> open(boolean appendAppsrc) {
        Intent intent = new Intent(app, WebBrowserActivity.class).putExtra("browser_url", PAGE)
                .putExtra(WebBrowserActivity.APPEND_APPSRC_PARAM, appendAppsrc);
        return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup();
    }
}

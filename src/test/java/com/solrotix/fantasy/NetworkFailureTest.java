/*
 * Checks how the main web view handles a stale cache and failing networks. On resume, the last run
 * time kept in the general preferences decides whether the cache is cleared and the app URL
 * reloaded behind the splash. A missing connection blocks loads and shows a Network Error dialog
 * whose Try Again button retries. A status check against a local server picks the dialog message
 * from its answer, and a page whose script never calls back is reported after a delay.
 * networkError reads the dialog on screen, and tryAgain presses its neutral button and runs the
 * looper.
 */
package com.solrotix.fantasy;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.NetworkStatusCheck;
import com.solrotix.fantasy.util.SharedPreferenceHelper;
import com.solrotix.fantasy.util.WebAppInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cache policy and network failures of the main web view.
 */
public class NetworkFailureTest extends AppTestSupport {

    private static final String APP_URL = "http://localhost:8000/baseball/";
    private static final String STATUS_PREFS = "com.solrotix.com.espn.fantasy.lm.network_test_status";

    @Before
    public void ranJustNow() {
        // Each test starts with a last run of just now, so no launch counts as stale until a test
        // sets an older time.
        setLastRun(System.currentTimeMillis());
    }

    @Test
    public void resumeReloadsBehindTheSplashAfter15DaysOrWhileThePageScriptHasNotLoaded() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        View splash = controller.get().findViewById(R.id.splash_logo);
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        // With a recent last run, the launch neither clears the cache nor leaves the splash up.
        assertEquals(View.GONE, splash.getVisibility());

        // 16 days is past the 15-day limit this test names, so the next resume counts as stale.
        setLastRun(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(16));
        // The blank load lets the reload show up as a change of the last loaded URL.
        webView.loadUrl("about:blank");
        controller.pause().resume();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // The page script still hasn't called back, so this resume reloads the app URL again.
        webView.loadUrl("about:blank");
        controller.pause().resume();
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());

        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).javascriptLoaded();
        webView.loadUrl("about:blank");
        controller.pause().resume();
        // Once the script has loaded, a resume leaves whatever page is showing and keeps the web
        // view visible.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void offlineLoadIsBlockedUntilTryAgainAndTwoErrorsClearTheCacheAtTheNextStart() {
        MainActivity activity = startMain(null);
        WebView webView = activity.findViewById(R.id.webview);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        webView.loadUrl("about:blank");
        webView.loadUrl(APP_URL);
        // The load of the app URL is refused, so the blank page stays the last load and the splash
        // is shown again.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.network_error_p3), networkError());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_logo).getVisibility());

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        tryAgain();
        // Try Again while still offline replaces the dialog with a new one carrying the same
        // message.
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.network_error_p3), networkError());

        shadowOf(cm).setActiveNetworkInfo(online);
        tryAgain();
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
        assertNull(networkError());
        // Try Again reloads but doesn't clear the cache. The two network errors counted above
        // clear it only when the next page starts.
        assertFalse(shadowOf(webView).wasClearCacheCalled());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, APP_URL, null);
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).javascriptLoaded();
        client.onPageFinished(webView, APP_URL);
    }

    @Test
    public void statusCheckStoresSuccessOn200AndShowsTimeoutOn504AndGeneralWhenRefused() throws Exception {
        // A one-element array lets the server's handler read the status this test changes between
        // checks.
        final int[] status = {200};
        HttpServer server = startStatusServer(status);
        MainActivity activity;
        try {
            activity = startMain(null);
            // Set to 1 first, so the wait below can only succeed once a successful check has
            // stored 0.
            SharedPreferenceHelper.putValueSharedPrefs(app, STATUS_PREFS, "networkStatus", 1);
            NetworkStatusCheck.getInstance().testNetworkStatus(activity);
            assertTrue(waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return SharedPreferenceHelper.getValueSharedPrefs(app, STATUS_PREFS, "networkStatus", 1) == 0;
                }
            }));
            assertNull(networkError());

            // A 504 answer gives the timeout message instead, and no 0 is stored for it.
            status[0] = 504;
            NetworkStatusCheck.getInstance().testNetworkStatus(activity);
            assertEquals(app.getString(R.string.network_error_p1), awaitNetworkError());
            // Dismisses the timeout dialog, so the check after the server stops shows a dialog of
            // its own.
            tryAgain();
        } finally {
            server.stop(0);
        }
        // With the server stopped the connection is refused, which gives the general message and
        // stores status 2.
        NetworkStatusCheck.getInstance().testNetworkStatus(activity);
        assertEquals(app.getString(R.string.network_error_p4), awaitNetworkError());
        assertEquals(2, SharedPreferenceHelper.getValueSharedPrefs(app, STATUS_PREFS, "networkStatus", 0));
    }

    @Test
    public void pageWhoseScriptDoesNotLoadWhileTheNetworkIsFineShowsTheLoadError() throws Exception {
        HttpServer server = startStatusServer(new int[] {200});
        try {
            WebView webView = startMain(null).findViewById(R.id.webview);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            client.onPageStarted(webView, APP_URL, null);
            // The page finishes without the script calling back while the status server answers
            // 200, which leads to the load error. The loop below allows about 25 s, 250 rounds of
            // 100 ms, past the 15 s recheck, and stops as soon as a dialog shows.
            client.onPageFinished(webView, APP_URL);
            // the web view checks again after 15 s
            for (int i = 0; i < 250 && networkError() == null; i++) {
                Thread.sleep(100);
                idleMainLooper();
            }
            assertEquals(app.getString(R.string.network_error_p2), networkError());
        } finally {
            server.stop(0);
        }
    }

    private static HttpServer startStatusServer(final int[] status) throws IOException {
        // Bound to port 8000 on every address, the port APP_URL uses, so the app's status request
        // reaches it. If the port is taken, the test fails here.
        HttpServer server = HttpServer.create(new InetSocketAddress(8000), 0);
        server.createContext("/baseball/api/v2/status", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length of 2 matches the two-byte body written next.
                exchange.sendResponseHeaders(status[0], 2);
                exchange.getResponseBody().write("{}".getBytes("UTF-8"));
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void setLastRun(long time) {
        // Takes System.currentTimeMillis values, as ranJustNow and the 16-day test pass them.
        SharedPreferenceHelper.putValueSharedPrefs(app, "com.solrotix.fantasy.lm.general_prefs", "lastRunDate", time);
    }

    /**
     * The message of the Network Error dialog on screen, or null.
     */
    private static String networkError() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog titled Network Error counts; a dismissed dialog or one with
        // another title reads as none.
        if (dialog == null || !dialog.isShowing() || !"Network Error".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String awaitNetworkError() throws Exception {
        // The wait's result is ignored; a timeout shows up as null from the read that follows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return networkError() != null;
            }
        });
        return networkError();
    }

    private static void tryAgain() {
        // The neutral button is Try Again, and idling lets the work queued by the click run before
        // the caller checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleMainLooper();
    }
}

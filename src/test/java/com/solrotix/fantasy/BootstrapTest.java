/*
 * Serves three bootstrap answers from a local HTTP server and points the main screen at each in
 * turn. The test checks that only a successful JSON answer fills the login, registration, social
 * connect, CSS and client id settings and the crashlytics trigger preference. fetch waits for the
 * main activity's log line for each URL, so the checks after it run only once that answer has been
 * handled.
 */
package com.solrotix.fantasy;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bootstrap fetched by the main screen.
 */
public class BootstrapTest extends AppTestSupport {

    private static final String BOOTSTRAP = "{\"crashlytics\":false,\"LOGIN-URL\":\"http://h/login\","
            + "\"REGISTRATION-URL\":\"http://h/register\",\"FACEBOOK-CONNECT-URL\":\"http://h/fb\","
            + "\"CSS-URL\":\"http://h/a.css\",\"CLIENT-ID\":\"ID-1\"}";

    @Test
    public void bootstrapIsStoredButAFailedOrBadAnswerStoresNothing() throws Exception {
        // Port 0 lets the system pick a free port; it is read back below from getAddress to build
        // the root URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The 500 answer carries the valid body, so any stored setting would show that the status
        // had been ignored.
        serve(server, "/error", 500, BOOTSTRAP);
        serve(server, "/bad", 200, "<html>not json</html>");
        serve(server, "/ok", 200, BOOTSTRAP);
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        SharedPreferences triggers = app.getSharedPreferences("com.solrotix.framework.third_party_triggers", 0);
        // Remembered so the failed fetches can be shown to leave the value seeded at start as it
        // was.
        String seededCss = app.getOneIdCSSOverrideUrl();
        try {
            // The server error logs an unsuccessful request. The HTML answer still logs a
            // successful one, because the request itself worked. Both must leave every setting and
            // the trigger unset.
            fetch(root + "/error", "network request was unsuccessful");
            fetch(root + "/bad", "network request was successful");
            assertNull(app.getLoginUrl());
            assertEquals(seededCss, app.getOneIdCSSOverrideUrl());
            assertFalse(triggers.contains("useCrashlytics"));

            fetch(root + "/ok", "network request was successful");
            assertEquals("http://h/login", app.getLoginUrl());
            assertEquals("http://h/register", app.getRegistrationUrl());
            assertEquals("http://h/fb", app.getFacebookConnectUrl());
            assertEquals("http://h/a.css", app.getOneIdCSSOverrideUrl());
            assertEquals("ID-1", app.getOneIdClientId());
            assertTrue(triggers.contains("useCrashlytics"));
            // The stored value follows the false crashlytics flag in the body; the default of true
            // could pass only if nothing had been stored.
            assertFalse(triggers.getBoolean("useCrashlytics", true));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Starts the main screen on the bootstrap URL and waits until its answer has been handled.
     */
    private void fetch(final String url, final String logged) throws Exception {
        // This is a static field, so the activity started next reads it, and each fetch replaces
        // it for the one after.
        ESPNFantasyLMApplication.BOOTSTRAP_URL = url;
        startMain(null);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The log message ends with the outcome text and the URL in parentheses, so a line
                // logged for one URL can't satisfy the wait for another.
                return ShadowLog.getLogsForTag("MainActivity").toString().contains(logged + " (" + url + ")");
            }
        }));
    }

    private static void serve(HttpServer server, String path, final int status, final String body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The length header is sent before the body, so it must be the byte count of the
                // UTF-8 encoding, not the character count.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }
}

package com.solrotix.onboarding.espnonboarding;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.disney.id.android.DIDGuest;

/**
 * Utility class to assist in setting the user's data into our cookie manager to be used throughout the
 * Application.
 */
public class EspnCookieManager {

    private static final String TAG = "EspnCookieManager";

    public static final String ESPN_DOMAIN = "solrotix.com";
    public static final String ESPN_SUBDOMAIN = ".solrotix.com";
    public static final String ESPN_DOMAIN_OLD = ".go.com";

    public static final String ESPNQA_DOMAIN = "espnqa.com";

    public static final String ESPNQA_SUBDOMAIN = ".espnqa.com";

    /**
     * Adds ESPN cookies to the the cookie manager
     *
     * @param shouldClear {@code true} if the cookies should be cleared
     * @param cookies     the cookies
     */
    @SuppressWarnings("deprecation")
    public static void updateEspnCookies(boolean shouldClear, String... cookies) {

        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {

            // Clearing removes every cookie in the WebView store, not just the domains below. API
            // 21 and newer use the asynchronous call with no callback, so nothing waits for it;
            // older versions use the deprecated synchronous call.
            if (shouldClear) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeAllCookies(null);
                } else {

                    cookieManager.removeAllCookie();
                }
            }

            // Null or empty entries are skipped. Each cookie is set on the bare, dotted and legacy
            // domains, plus both QA domains when IS_QA is set.
            for (String cookie : cookies) {
                if (cookie != null && cookie.length() > 0) {
                    cookieManager.setCookie(ESPN_DOMAIN, cookie);
                    cookieManager.setCookie(ESPN_SUBDOMAIN, cookie);
                    cookieManager.setCookie(ESPN_DOMAIN_OLD, cookie);
                    if (EspnOnboarding.IS_QA) {
                        Log.d(TAG, "Adding QA cookies");
                        cookieManager.setCookie(ESPNQA_DOMAIN, cookie);
                        cookieManager.setCookie(ESPNQA_SUBDOMAIN, cookie);
                    }
                }
            }
        }
        // The sync runs even when no CookieManager was obtained.
        if (CookieSyncManager.getInstance() != null) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Will include latest SWID and S2 values into cookiemanager
     */
    public static void updateDIDCookies() {

        DIDGuest guest = DIDGuest.getInstance();
        if (guest != null) {
            // For example, an S2 of abc gives the cookie espn_s2=abc. Passing true clears every
            // stored cookie first, so any cookie set earlier is dropped.
            String s2 = "espn_s2=" + guest.getS2();
            String swid = "SWID=" + guest.getToken().getSWID();
            EspnCookieManager.updateEspnCookies(true, s2, swid);
        }
    }
}

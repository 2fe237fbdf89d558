/*
 * Static entry point that turns page views, events and lifecycle calls into EspnAnalytics calls.
 * JSONObject overloads flatten their data into string maps, dropping the PageName and EventName
 * keys, and hand off to the Map overloads. The Map overloads add the stored referring app when one
 * is set, then pick a tracker type from two library flags and forward only when one is enabled.
 * The referring app is static state shared by every later call until it is cleared. The summary
 * helpers send a summary's map as a single named event.
 */
package com.solrotix.fantasy.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.solrotix.analytics.EspnAnalytics;
import com.solrotix.analytics.EspnAnalyticsTrackingType;
import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.analytics.summary.ArticleTrackingSummary;
import com.solrotix.fantasy.analytics.summary.SessionTrackingSummary;
import com.solrotix.fantasy.analytics.summary.VideoTrackingSummary;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.logging.LogHelper;
import com.solrotix.fantasy.util.Maps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsFacade {

    private static final String TAG = AnalyticsFacade.class.getSimpleName();

    /**
     * Process-wide value. When non-empty it is added as "Referring App" to every page and event
     * sent through the Map overloads, and it turns the launch mechanism into "Deep-Link".
     */
    private static String sReferringApp;

    /**
     * Copies each key except PageName and EventName into the extras, since the page name travels
     * as its own argument. Any JSONException aborts the call, so nothing at all is tracked for
     * that page.
     */
    public static void trackPage(String pageName, JSONObject params) {
        try {
            Map<String, String> extras = new HashMap<String, String>();
            Iterator<String> keys = params.keys();
            while(keys.hasNext()){
                String key = keys.next();
                if("PageName".equals(key)) continue;
                if("EventName".equals(key)) continue;
                String value = params.getString(key);
                if(value != null){
                    extras.put(key, value);
                }
            }
            trackPage(pageName, extras);
        } catch (JSONException e) {
        }
    }

    /**
     * Writes into the caller's map, so extras must be mutable, and must be non-null whenever a
     * referring app is set. When no tracker library is enabled, the call sends nothing.
     */
    public static void trackPage(String pageName, Map<String, String> extras) {
        if (!TextUtils.isEmpty(sReferringApp)) {
            extras.put("Referring App", sReferringApp);
        }
        EspnAnalyticsTrackingType activeTracker = getActiveTrackingType();
        if (activeTracker != null) {
            trackPage(pageName, extras, activeTracker);
        }
    }

    /**
     * Goes straight to EspnAnalytics with the application singleton as context. This skips both
     * the referring-app step and the enabled check.
     */
    public static void trackPage(String pageName, Map<String, String> extras, EspnAnalyticsTrackingType type) {
        EspnAnalytics.trackPage(ESPNFantasyLMApplication.getSingleton(), pageName, extras, type);
    }

    /**
     * Both flags on gives the combined type, and one flag gives that library alone. For example,
     * Omniture on and Localytics off gives OMNITURE. With neither on it returns null, which every
     * caller here treats as do not send.
     */
    public static EspnAnalyticsTrackingType getActiveTrackingType() {
        if (ESPNFantasyLMApplication.IS_LIB_ENABLED_OMNITURE
                && ESPNFantasyLMApplication.IS_LIB_ENABLED_LOCALYTICS) {
            return EspnAnalyticsTrackingType.OMNITURE_LOCALYTICS;
        } else if (ESPNFantasyLMApplication.IS_LIB_ENABLED_OMNITURE) {
            return EspnAnalyticsTrackingType.OMNITURE;
        } else if (ESPNFantasyLMApplication.IS_LIB_ENABLED_LOCALYTICS) {
            return EspnAnalyticsTrackingType.LOCALYTICS;
        }
        return null;
    }

    /**
     * Same flattening as the JSON trackPage overload. A JSONException drops the whole event.
     */
    public static void trackEvent(String eventName, JSONObject eventData) {
        try {
            Map<String, String> extras = new HashMap<String, String>();
            Iterator<String> keys = eventData.keys();
            while(keys.hasNext()){
                String key = keys.next();
                if("PageName".equals(key)) continue;
                if("EventName".equals(key)) continue;
                String value = eventData.getString(key);
                if(value != null){
                    extras.put(key, value);
                }
            }
            trackEvent(eventName, extras);
        } catch (JSONException e) {
        }
    }

    /**
     * A null extras is replaced with a fresh map so the referring app can still be added.
     */
    public static void trackEvent(String eventName, Map<String, String> extras) {
        if (extras == null) {
            extras = Maps.newMap();
        }
        if (!TextUtils.isEmpty(sReferringApp)) {
            extras.put("Referring App", sReferringApp);
        }
        EspnAnalyticsTrackingType activeTracker = getActiveTrackingType();
        if (activeTracker != null) {
            trackEvent(eventName, extras, activeTracker);
        }
    }

    /**
     * Like the three-argument trackPage, this bypasses the referring-app and enabled checks.
     */
    public static void trackEvent(String eventName, Map<String, String> extras, EspnAnalyticsTrackingType type) {
        EspnAnalytics.trackEvent(ESPNFantasyLMApplication.getSingleton(), eventName, extras, 0, type);
    }

    /**
     * The value stays set for all later tracking until clearReferringApp is called.
     */
    public static void setReferringApp(String referringApp) {
        sReferringApp = referringApp;
    }

    public static void clearReferringApp() {
        sReferringApp = null;
    }

    /**
     * An empty mechanism becomes "Unknown Mechanism", and any set referring app overrides the
     * mechanism. Example: trackAppLaunch("Icon") with referring app "X" sends Mechanism=Deep-Link,
     * Screen=Unknown Page and Referring App=X.
     */
    public static void trackAppLaunch(String launchMechanism) {
        Map<String, String> data = Maps.newMap();
        String launchStr = launchMechanism;
        if (TextUtils.isEmpty(launchStr)) {
            launchStr = "Unknown Mechanism";
        }
        if (!TextUtils.isEmpty(sReferringApp)) {
            launchStr = "Deep-Link";
        }
        String currentPage = "";
        if (TextUtils.isEmpty(currentPage)) {
            currentPage = "Unknown Page";
        }
        data.put("Mechanism", launchStr);
        data.put("Screen", currentPage);
        trackEvent("App Launch", data);
    }

    /**
     * Booleans are sent as text. Example: trackSignIn(null, false, true) sends Method=Unknown
     * Method, Action=logout and Sign-In Cancelled=yes.
     */
    public static void trackSignIn(String method, boolean isLogin, boolean cancelled) {
        Map<String, String> data = Maps.newMap();
        String methodStr = method;
        if (TextUtils.isEmpty(methodStr)) {
            methodStr = "Unknown Method";
        }
        data.put("Method", methodStr);
        data.put("Action", isLogin ? "login" : "logout");
        data.put("Sign-In Cancelled", cancelled ? "yes" : "no");
        trackEvent("Sign-In", data);
    }

    /**
     * An empty or null message is reported as "Unknown Error Message" so the Error attribute is
     * never blank.
     */
    public static void trackAppError(String errorMessage) {
        Map<String, String> details = Maps.newMap();
        String errorStr = errorMessage;
        if (TextUtils.isEmpty(errorStr)) {
            errorStr = "Unknown Error Message";
        }
        details.put("Error", errorStr);
        trackEvent("App Error", details);
    }

    /**
     * Only the exception's simple class name is sent, not its message or stack. ex must be
     * non-null.
     */
    public static void trackException(Throwable ex) {
        Map<String, String> details = Maps.newMap();
        details.put("Exception", ex.getClass().getSimpleName());
        trackEvent("Exception", details);
    }

    /**
     * Uses the same tracker selection as events, so lifecycle calls reach exactly the libraries
     * that receive events. It does nothing when none is enabled.
     */
    public static void trackOnPause(Context context) {
        EspnAnalyticsTrackingType tracker = getActiveTrackingType();
        if (tracker != null) {
            EspnAnalytics.onPause(context, tracker);
            LogHelper.d("Lifecycle Analytics", "onPause() called for " + tracker.toString());
        }
    }

    /**
     * Counterpart of trackOnPause, with the same selection and the same no-op when no tracker is
     * enabled.
     */
    public static void trackOnResume(Context context) {
        EspnAnalyticsTrackingType tracker = getActiveTrackingType();
        if (tracker != null) {
            EspnAnalytics.onResume(context, tracker);
            LogHelper.d("Lifecycle Analytics", "onResume() called for " + tracker.toString());
        }
    }

    /**
     * Unlike the other summaries, the event name comes from a string resource read through the
     * application singleton's context.
     */
    public static void trackSessionSummary(SessionTrackingSummary summary) {
        String eventName = ESPNFantasyLMApplication.getSingleton().getApplicationContext().getString(R.string.analytics_app_summary_name);
        trackEvent(eventName, summary.getSummaryMap());
    }

    public static void trackArticleSummary(ArticleTrackingSummary summary) {
        trackEvent("Article Summary", summary.getSummaryMap());
    }

    public static void trackVideoSummary(VideoTrackingSummary summary) {
        trackEvent("Video Summary", summary.getSummaryMap());
    }

}

package com.solrotix.fantasy.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.solrotix.analytics.EspnAnalytics;
import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.analytics.AnalyticsDataProvider;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.logging.LogHelper;
import com.solrotix.fantasy.util.JavaScriptUtil;
import com.solrotix.fantasy.util.NetworkStatusCheck;
import com.solrotix.fantasy.util.OnboardingListener;
import com.solrotix.fantasy.util.SharedPreferenceHelper;
import com.solrotix.fantasy.util.WebAppInterface;
import com.solrotix.fantasy.util.WeberknechtWebSocketInterface;
import com.solrotix.fantasy.view.MainWebView;
import com.solrotix.onboarding.espnonboarding.EspnCookieManager;
import com.solrotix.onboarding.espnonboarding.EspnOnboarding;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment to display the main web view.
 *
 */
public class MainFragment extends Fragment {

    /**
     * Log tag shared by every message from this fragment.
     */
    private static String TAG = "MainFragment";

    /* The main web view.  It hosts the application. */
    private MainWebView mWebView;

    private ImageView mSnapshotImage;

    /**
     * Static, so getWebAppInterface returns the instance from the latest onCreateView; it is null
     * until the first view is created.
     */
    private static WebAppInterface mWebAppInterface;

    /**
     * Request code handed to the Play Services error dialog; the dialog's result comes back to the
     * host activity under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // True if a video player was launched from the web view
    private static boolean mVideoPlayerLaunched = false;

    // The receivers registered by onCreateView; onDestroyView unregisters them.
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();

    public MainFragment() {

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressBar.setVisibility(ProgressBar.VISIBLE);  // Show spin wheel

        // The snapshot image starts out invisible.
        mSnapshotImage = (ImageView) v.findViewById(R.id.snapshotImage);
        mSnapshotImage.setVisibility(View.INVISIBLE);

        // Show splash logo
        ImageView splashLogo = (ImageView) v.findViewById(R.id.splash_logo);
        splashLogo.setVisibility(View.VISIBLE);

        /*
         * Create the main web view.
         */
        mWebView = (MainWebView) v.findViewById(R.id.webview);
        // The video player publishes videoDismissed to the application's main web view.
        ESPNFantasyLMApplication.setMainWebview(mWebView);
        // The same progress bar, snapshot and splash views are handed to the interface so it can
        // show and hide them on behalf of the web app.
        mWebAppInterface = new WebAppInterface(getActivity(), this, mWebView, progressBar, mSnapshotImage, splashLogo);
        mWebView.addJavascriptInterface(mWebAppInterface, "Android");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Only added below KitKat; from KitKat on the web view is expected to provide
            // WebSocket itself.
            mWebView.addJavascriptInterface(new WeberknechtWebSocketInterface(getActivity(), mWebView), "WebSocketInterface");
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setTextZoom(100);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so media may autoplay only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        String cachePath = getActivity().getCacheDir().getAbsolutePath();
        Log.d(TAG, "cachePath = " + cachePath);
        webSettings.setAppCachePath(cachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // From API 21 WebView blocks third-party cookies by default, so they must be allowed
        // explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Set webview visibility to INVISIBLE.  This will allow the webview to render the first
        // page while not being visible to the user.
        mWebView.setVisibility(View.INVISIBLE);

        // shouldClearCache also stamps the current time, so onResume right after this sees a fresh
        // timestamp and does not clear again.
        if (shouldClearCache()) {
            mWebView.clearCache(true);
        }

        /*
         * Inject all the JavaScript functions and methods for the application from the
         * "Supports.js" file.
         */
        JavaScriptUtil.injectJavaScript("Supports.js", getActivity(), mWebView);



        /*
         * The application needs to know if a push notification was used to launch it.  Likewise,
         * deep link URLs will need to be handled.  This data is stored in the application.
         * Pass the value(s), if any, to the javascript environment.
         */
        if(ESPNFantasyLMApplication.getStartupNotificationDeepLink() != null) {
            // The payload is parsed and re-serialized so only well-formed JSON reaches the script;
            // a parse failure is logged and the value is still cleared below.
            try {
                JSONObject notificationJson = new JSONObject(ESPNFantasyLMApplication.getStartupNotificationDeepLink());
                JavaScriptUtil.injectJavaScript("AppWrap.launchOptions.NOTIFICATION = " + notificationJson.toString(), mWebView);
            } catch (JSONException e) {
                Log.e(TAG, "Error sending startup notification", e);
            }
            // Cleared once consumed, so a later view recreation does not deliver the same launch
            // notification again.
            ESPNFantasyLMApplication.setStartupNotificationDeepLink(null);
        }
        if(ESPNFantasyLMApplication.getStartupURLDeepLink() != null) {
            // quote() wraps the URL as a JavaScript string literal, escaping quotes and
            // backslashes.
            JavaScriptUtil.injectJavaScript("AppWrap.launchOptions.URL = " + JSONObject.quote(ESPNFantasyLMApplication.getStartupURLDeepLink()), mWebView);
            ESPNFantasyLMApplication.setStartupURLDeepLink(null);
        }

        // Check play services.  If right devices and has the correct APK, enable Google Play services.
        if(checkPlayServices()) {
            ESPNFantasyLMApplication.setPlayServicesEnabled(true);
        }
        else {
            ESPNFantasyLMApplication.setPlayServicesEnabled(false);
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        // Login, registration and update broadcasts all go through successfulLogin.
        registerLocalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogHelper.d(TAG, "received LOGIN_SUCCESSFUL_ACTION");
                        successfulLogin(context);
                    }
                },
                new IntentFilter("LOGIN_SUCCESSFUL")
        );
        registerLocalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogHelper.d(TAG, "received REGISTER_SUCCESSFUL_ACTION");
                        successfulLogin(context);

                    }
                },
                new IntentFilter("REGISTER_SUCCESSFUL")
        );
        registerLocalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogHelper.d(TAG, "received UPDATE_SUCCESSFUL_ACTION");
                        successfulLogin(context);

                    }
                },
                new IntentFilter("UPDATE_SUCCESSFUL_INTENT")
        );
        registerLocalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogHelper.d(TAG, "received START_LANDING_INTENT");
                        // The web view stays hidden until onboarding signals the landing page.
                        mWebView.setVisibility(View.VISIBLE);
                    }
                },
                new IntentFilter("START_LANDING_INTENT")
        );
        registerLocalReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogHelper.d(TAG, "received LOGOUT_SUCCESSFUL_ACTION");
                        successfulLogout(context);
                    }
                },
                new IntentFilter("LOGOUT_SUCCESSFUL")
        );

        EspnOnboarding.initialize(getActivity(), "onboarding", ESPNFantasyLMApplication.IS_QA, OnboardingListener.getInstance());

        // One-time cookie migration, guarded by a stored flag; it runs again only if that
        // preference is cleared.
        if (!SharedPreferenceHelper.getValueSharedPrefs(getActivity().getApplicationContext(), "com.solrotix.migration.data", "go.com_migration_2", false)) {
            EspnCookieManager.updateDIDCookies();
            SharedPreferenceHelper.putValueSharedPrefs(getActivity().getApplicationContext(), "com.solrotix.migration.data", "go.com_migration_2", true);
        }


        // Load the web page into the web view.
        mWebView.loadUrl(ESPNFantasyLMApplication.getSingleton().getApplicationUrl());

        return v;
    }

    /**
     * Returns null when the site has no cookies or no pair matches. Only pairs that split into
     * exactly two parts match, so "name=" and any value containing '=' are skipped. Names match
     * case-insensitively, e.g. " SWID=abc" gives "abc" for "swid".
     */
    public String getCookie(String siteName, String cookieName)
    {
        String cookieValue = null;

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(siteName);
        if (cookies != null) {
            String[] cookiePairs = cookies.split(";");
            for (String cookiePair : cookiePairs) {
                String[] nameAndValue = cookiePair.split("=");
                if (nameAndValue.length == 2 &&
                        cookieName.equalsIgnoreCase(nameAndValue[0].trim())) {
                    cookieValue = nameAndValue[1].trim();
                    break;
                }
            }
        }
        return cookieValue;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its web view reference, across configuration
        // changes.
        setRetainInstance(true);
    }

    public void stop() {
        Log.d(TAG, "stop");
        // While a video player is up, the web app is not told the app went to the background.
        if (!mVideoPlayerLaunched) {
            JavaScriptUtil.injectJavaScript("AppWrap.publish(\"applicationDidEnterBackground\")", mWebView);
        }
        mWebView.onPause();
    }

    public void restart() {
        Log.d(TAG, "restart");
        if (!mVideoPlayerLaunched) {
            JavaScriptUtil.injectJavaScript("AppWrap.publish(\"applicationWillEnterForeground\")", mWebView);
        } else {
            // The flag covers exactly one stop/restart pair; it is reset here so the next real
            // backgrounding is reported.
            mVideoPlayerLaunched = false;
        }
        mWebView.onResume();
    }

    /**
     * Called when the onKeyDown occurs on the activity.  The back key is passed on to the web app.
     * @param keyCode the code of the pressed key
     * @return True if the key event was consumed.
     */
    public boolean myOnKeyDown(int keyCode) {
        Log.d(TAG, "myOnKeyDown");
        boolean onKeyDownConsumed = false;

        // Back is always consumed and handed to the web app, so the activity never acts on it
        // here; other keys are left unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            JavaScriptUtil.injectJavaScript("AppWrap.publish(\"backButton\")", mWebView);
            onKeyDownConsumed = true;
        }

        return onKeyDownConsumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    /**
     * Method is called after onStart() or onPause() depending on which was most recently
     * called.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Checked again on each resume, because Play Services may have been installed or updated
        // while away; an error dialog may be shown each time.
        if (checkPlayServices()) {
            ESPNFantasyLMApplication.setPlayServicesEnabled(true);
        } else {
            ESPNFantasyLMApplication.setPlayServicesEnabled(false);
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        /* If the cache is due to be cleared, clear it and reload from the splash page. */
        if (mWebView != null
                && shouldClearCache()
                ) {
            mWebView.clearCache(true);

            // Show the splash page and reload
            mWebAppInterface.showSplashPage();
            // After clearing, the page reloads from the splash screen rather than showing stale
            // content.
            mWebAppInterface.doReload();
        }
        else {
            // Restore visibility state of both the image snapshot and main web view container.
            if (mSnapshotImage != null && mSnapshotImage.getVisibility() == View.VISIBLE) {
                // A visible snapshot means the web view was hidden behind an image; swap back to
                // the live view.
                mSnapshotImage.setVisibility(View.INVISIBLE);

                // Remove progress bar
                mWebAppInterface.dismissProgressDialog();

                if(mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
            else {

               /*
                * If the JavaScript has loaded, dismiss the progress dialog.  Otherwise show the
                * splash screen and reload.
                */
                boolean javascriptLoaded = SharedPreferenceHelper.getValueSharedPrefs(getActivity().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, true);
                if (javascriptLoaded) {
                    mWebAppInterface.dismissProgressDialog();
                }

                else {
                    // JavaScript failed to load, so try to reload
                    mWebAppInterface.showSplashPage();
                    mWebAppInterface.doReload();
                }

            }
        }

        EspnAnalytics.updateData(ESPNFantasyLMApplication.getSingleton().getApplicationContext(), AnalyticsDataProvider.getInstance());

        Log.d(TAG, "onResume");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The view is being destroyed, so drop the application's reference to the main web view.
        ESPNFantasyLMApplication.setMainWebview(null);
        for (BroadcastReceiver receiver : mReceivers) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        mReceivers.clear();
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.  If
     * it doesn't and the error is recoverable, display the Google Play Services
     * error dialog.
     */
    private boolean checkPlayServices() {
        // Kindle devices are reported unsupported without asking Play Services.
        boolean isPlayServicesSupported = false;

        //Check this is not a kindle since google play services are not supported for Kindle Fire
        if (!ESPNFantasyLMApplication.isDeviceTypeKindle()) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    // Recoverable errors show the Play Services dialog, but the method still
                    // returns false.
                    GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Log.i(TAG, "This device is not supported.");
                }
            } else {
                isPlayServicesSupported = true;
            }
        }
        else {
            Log.i(TAG, "This device is not supported.");
        }
        return isPlayServicesSupported;
    }


    /**
     * Sends a push notification to the foregrounded webapp.
     *
     * @param payloadJson the JSON of the push notification payload
     */
    public void sendForegroundPushNotification(String payloadJson) {
        if (mWebView != null) {
            try {
                JSONObject payload = new JSONObject(payloadJson);
                String jsString = "AppWrap.publish(\"pushNotification\"," + payload.toString() + ")";
                JavaScriptUtil.injectJavaScript(jsString, mWebView);
            } catch (JSONException e) {
                Log.e(TAG, "Error sending foregroundPushNotification", e);
            }
        }
    }

    /**
     * Sends a push notification to the webapp with its action set to "view".
     *
     * @param payloadJson the JSON of the push notification payload
     */
    public void sendActionViewPushNotification(String payloadJson) {
        if (mWebView != null) {
            try {
                JSONObject actionJson = new JSONObject(payloadJson);
                // Any existing "action" in the payload is overwritten with "view".
                actionJson.put("action", "view");
                String jsString = "AppWrap.publish(\"pushNotification\"," + actionJson.toString() + ")";
                JavaScriptUtil.injectJavaScript(jsString, mWebView);
            } catch (JSONException e) {
                Log.e(TAG, "Error sending actionViewPushNotification", e);
            }
        }
    }

    /**
     * Sends a URL to the web app to handle.
     *
     * @param url the URL to handle
     */
    public void sendHandleOpenURL(String url) {
        if (mWebView != null) {
            // The URL is quoted so it arrives as one string argument to publish.
            String jsString = "AppWrap.publish(\"handleOpenURL\"," + JSONObject.quote(url) + ")";
            JavaScriptUtil.injectJavaScript(jsString, mWebView);
        }
    }

    public static WebAppInterface getWebAppInterface() {
        return mWebAppInterface;
    }

    /**
     * Check the shared preferences to determine when the cache should be cleared.  The cache is
     * cleared if more than 15 days have passed since the last run.
     * @return true if the cache should be cleared
     */
    private boolean shouldClearCache() {
        // Default 0 makes the first run ever clear the cache, since the difference is the whole
        // epoch time. Every call overwrites the stored time, so two calls in a row cannot both
        // return true.
        long lastRunDateTime = SharedPreferenceHelper.getValueSharedPrefs(getActivity().getApplicationContext(), "com.solrotix.fantasy.lm.general_prefs", "lastRunDate", 0L);

        long currentDateTime = System.currentTimeMillis();

        // Set the lastRunDate to the current date.
        SharedPreferenceHelper.putValueSharedPrefs(getActivity().getApplicationContext(), "com.solrotix.fantasy.lm.general_prefs", "lastRunDate", currentDateTime);

        // 15 Days in milliseconds
        long differential = TimeUnit.MILLISECONDS.convert(15, TimeUnit.DAYS);

        return ((currentDateTime - lastRunDateTime) > differential);
    }

    private void successfulLogin(Context context) {

        EspnUserManager espnUserManager = EspnUserManager.getInstance(context.getApplicationContext());
        String registrationMethod = "ESPN";

        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("method", registrationMethod);
            jsonString = jsonObj.toString();
        } catch (JSONException e) {
            //don't populate at all
        }

        String s2 = espnUserManager.getS2Cookie();
        String s2Result = "Missing";
        if (s2 != null) {
            // Classifies the s2 cookie for logging: null gives "Missing", a '%' gives "Encoded",
            // and a reserved URL character gives "Broken". Broken is checked last and wins, e.g.
            // "a%2F/b" is "Broken".
            boolean s2HasEncoding = s2.matches(".*%.*");
            boolean s2HasUnallowedURLChars = s2.matches(".*[!*'();:@=+$,/?#].*");
            s2Result = "Clean";
            if (s2HasEncoding) s2Result = "Encoded";
            if (s2HasUnallowedURLChars) s2Result = "Broken";
        }

        EspnAnalytics.updateData(context.getApplicationContext(), AnalyticsDataProvider.getInstance());
        JavaScriptUtil.injectJavaScript("AppWrap.publish(\"registrationSuccess\"," + jsonString + ")", mWebView);
        // Sent as one string "result,method", e.g. "Encoded,ESPN".
        JavaScriptUtil.injectJavaScript("AppWrap.publish(\"logCookieEncodingData\",\"" + s2Result + "," + registrationMethod + "\")", mWebView);
        // The crash reporter user id follows the login state; logout resets it to null.
        Crashlytics.setUserIdentifier(espnUserManager.getEspnAuthCredential());

    }

    private void successfulLogout(Context context) {
        EspnAnalytics.updateData(context.getApplicationContext(), AnalyticsDataProvider.getInstance());
        // Logout reuses the registrationSuccess event, with no payload argument.
        JavaScriptUtil.injectJavaScript("AppWrap.publish(\"registrationSuccess\")", mWebView);
        Crashlytics.setUserIdentifier(null);

    }

    public static void setVideoPlayerLaunched(boolean videoPlayerLaunched) {
        mVideoPlayerLaunched = videoPlayerLaunched;
    }
}

/*
 * Sets up the app in onCreate. It records itself as a static singleton, reads build flags and keys
 * from resources, seeds registration preferences, and wires up analytics and session tracking
 * through activity lifecycle callbacks. Static fields hold process-wide state (QA flag, device id,
 * analytics keys, deep links, the main web view) that other classes read and write through static
 * accessors. Order in onCreate matters. IS_QA and the keys are read before initAnalytics, which
 * enables each library only when its key resolved. initSessionManager then registers the callbacks
 * that drive AppSessionManager, whose observers report session start and end.
 */
package com.solrotix.fantasy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.adobe.mobile.Config;
import com.comscore.analytics.comScore;
import com.solrotix.analytics.EspnAnalytics;
import com.solrotix.fantasy.analytics.AnalyticsDataProvider;
import com.solrotix.fantasy.analytics.AnalyticsFacade;
import com.solrotix.fantasy.analytics.summary.SessionTrackingSummary;
import com.solrotix.fantasy.analytics.summary.SummaryFacade;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.logging.LogHelper;
import com.solrotix.fantasy.util.AppSessionManager;
import com.solrotix.fantasy.util.SharedPreferenceHelper;
import com.solrotix.fantasy.view.MainWebView;
import com.facebook.FacebookSdk;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton first called which returns us the app context, and also stores
 * the current scene's webView.
 */
public class ESPNFantasyLMApplication extends Application 
{    
	/**
	 * Assigned in onCreate; getSingleton returns null before that.
	 */
	private static ESPNFantasyLMApplication sSingleton;

	private static String TAG = "ESPNFantasyLMApplication";
	private static MainWebView mMainWebView;

	public static boolean IS_PLAY_SERVICES_ENABLED;

	// Deep link
	private static String mStartupNotificationDeepLink;
	/**
	 * Intent extra key under which the push handler passes a notification's deep link JSON to
	 * MainActivity.
	 */
	public static final String NOTIFICATION_DEEPLINK = "notificationDeepLink";

	private static String mStartupURLDeepLink;

	// GCM
	public static final String BROADCAST_PAYLOAD = "payload";
	/**
	 * Filled in onCreate from the telephony device id, or from the build serial when that is null.
	 */
	public static String DEVICE_ID;

	// DEBUG - Marker to let us know that we are in QA
	public static boolean IS_QA;

	// Bootstrap
	public static String BOOTSTRAP_URL;

	// Analytics
	public static String OMNITURE_APP_NAME;
	/**
	 * Looked up by resource name, so it is null when the flavor lacks omniture_channel, and that
	 * leaves Omniture disabled.
	 */
	public static String OMNITURE_CHANNEL;
	/**
	 * In QA builds this is replaced by qa_localytics_key, which can be null even when
	 * localytics_key exists; that disables Localytics.
	 */
	public static String LOCALYTICS_KEY;
	public static boolean IS_LIB_ENABLED_LOCALYTICS;
	public static boolean IS_LIB_ENABLED_OMNITURE;
	/**
	 * Consumed once: the next session start from an Activity reports a push launch and clears it.
	 */
	public static boolean ANALYTICS_TRACK_LAUNCH_FROM_PUSH_NOTIFICATION;

	//GCM Config
	public static String GCM_SENDER_ID;

	public static String PACKAGE_NAME;

	public static ESPNFantasyLMApplication getSingleton() {
		return sSingleton;
	}

	@Override
	public void onCreate()
	{		
		super.onCreate();

		// Assigned before anything else so getSingleton is non-null for the rest of startup.
		sSingleton = this;

		// Read first because later steps branch on it: web debugging, the Localytics key choice,
		// the Adobe QA config and the bootstrap URL.
		IS_QA = getResources().getBoolean(R.bool.is_qa);

		// seed registration prefs with defaults from resources
		if (SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "css_override", null) == null) {
			// Seeds the value only when none is stored, so a value written later is not reset to
			// the resource default on the next start.
			SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(),
					"com.solrotix.fantasy.lm.registration_prefs", "css_override", getString(R.string.css_override));
		}
		if (SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "client_id", null) == null) {
			SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(),
					"com.solrotix.fantasy.lm.registration_prefs", "client_id", getString(R.string.CLIENT_ID));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Web content debugging follows the QA flag; the call exists only from KitKat, hence
			// the version check.
			WebView.setWebContentsDebuggingEnabled(IS_QA);
		}

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DEVICE_ID = tm.getDeviceId();
		if (DEVICE_ID == null) {
			DEVICE_ID = Build.SERIAL;
		}

		OMNITURE_APP_NAME = getStringValue("omniture_app_name");
		OMNITURE_CHANNEL = getStringValue("omniture_channel");
		LOCALYTICS_KEY = getStringValue("localytics_key");
		if (IS_QA){
			LOCALYTICS_KEY = getStringValue("qa_localytics_key");
		}

		// A library is enabled only when its key resource resolved. For example, a flavor with no
		// omniture_channel string gets null from getStringValue, and Omniture stays off.
		IS_LIB_ENABLED_LOCALYTICS = LOCALYTICS_KEY != null;
		IS_LIB_ENABLED_OMNITURE = OMNITURE_CHANNEL != null;

		// Must follow the flag and key setup above, since initAnalytics branches on all of them.
		initAnalytics();
		initSessionManager();

		FacebookSdk.sdkInitialize(this);

		BOOTSTRAP_URL =  getString(R.string.bootstrap_url);

		if(IS_QA) {
			EspnAnalytics.setDebug(true);
			BOOTSTRAP_URL = getString(R.string.qa_bootstrap_url);
		}
	}

	public static void setPlayServicesEnabled(boolean isEnabled) {
		IS_PLAY_SERVICES_ENABLED = isEnabled;
	}

	public static String getStartupNotificationDeepLink() {
		return mStartupNotificationDeepLink;
	}

	public static void setStartupNotificationDeepLink(String notificationDeepLink) {
		mStartupNotificationDeepLink = notificationDeepLink;
	}

	public static String getStartupURLDeepLink() {
		return mStartupURLDeepLink;
	}

	public static void setStartupURLDeepLink(String deepLink) {
		mStartupURLDeepLink = deepLink;
	}

	public static MainWebView getMainWebview() {
		return mMainWebView;
	}

	public static void setMainWebview(MainWebView mainWebView) {
		mMainWebView = mainWebView;
	}


	public static boolean isDeviceTypeKindle() {
		// True for Amazon devices whose model is "Kindle Fire" or starts with "KF", such as a
		// model "KF123".
		return Build.MANUFACTURER.equalsIgnoreCase("Amazon") &&
				(Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}

	/**
	 * Get the current login url from shared prefs
	 *
	 * @return The login url
	 */
	public String getLoginUrl()
	{
		// Returns null when no login URL has been stored under registration_prefs.
		return SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "login_url", null);
	}

	/**
	 * Get the current registration url from shared prefs
	 *
	 * @return The registration url
	 */
	public String getRegistrationUrl()
	{
		return SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "registration_url", null);
	}

	/**
	 * Get the current registration url from facebook connect
	 *
	 * @return The registration from facebook connect url
	 */
	public String getFacebookConnectUrl() {
		return SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "fb_connect_url", null);
	}

	/**
	 * Sets up Localytics, Omniture and comScore tracking when enabled.
	 */
	private void initAnalytics() {
		// localytics
		if (IS_LIB_ENABLED_LOCALYTICS) {
			final String localyticsAppKey = LOCALYTICS_KEY;
			LogHelper.d("localytics", localyticsAppKey);
			registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this, localyticsAppKey));
			LogHelper.d("localytics", "Life cycle method registered: "+" registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this, localyticsAppKey))");
			Localytics.setPushDisabled(false);
		}

		// Omniture ADB config
		if (IS_LIB_ENABLED_OMNITURE && IS_QA) {
			try {
				InputStream configStream = getAssets().open("ADBMobileConfigQA.json");
				Config.overrideConfigStream(configStream);
			} catch (IOException e) {
			}
		}

		// initialize the analytics tracker if either localytics or omniture are enabled
		if (IS_LIB_ENABLED_LOCALYTICS || IS_LIB_ENABLED_OMNITURE) {
			// The tracker, comScore and the session observer are set up once, and only when at
			// least one of the two libraries is enabled.
			EspnAnalytics.initializeAnalytics(getApplicationContext(), AnalyticsDataProvider.getInstance());
			comScore.setAppContext(this);
			AppSessionManager.registerAppSessionObserver(new AppSessionManager.AppSessionObserver() {
				@Override
				public void onSessionStarted(AppSessionManager.AppSession appSession, Context context) {

					// Launch source and the session timer are recorded only when the session
					// starts from an Activity.
					if (context instanceof Activity) {

						Activity act = (Activity) context;
						Intent start = act.getIntent();

						// check for a push notification
						if(ANALYTICS_TRACK_LAUNCH_FROM_PUSH_NOTIFICATION){
							AnalyticsFacade.trackAppLaunch("Push Notification");
							ANALYTICS_TRACK_LAUNCH_FROM_PUSH_NOTIFICATION = false;
						}
						// check if app was launched from the recents menu
						else if((start.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
							AnalyticsFacade.trackAppLaunch("Recents");
						}
						// direct launch from launcher
						else{
							AnalyticsFacade.trackAppLaunch("Direct");
						}

						// The session summary started here is stopped and reported in
						// onSessionEnded.
						SessionTrackingSummary summary = SummaryFacade.startSessionSummary();
						summary.startTimeSpentTimer();
					}

				}

				@Override
				public void onSessionEnded(AppSessionManager.AppSession appSession) {
					// All summaries are reported, and the session timer stopped, before
					// EspnAnalytics.upload runs at the end of this method.
					SummaryFacade.reportAllSummaries();
					SessionTrackingSummary summary = SummaryFacade.getSessionSummary();
					summary.stopTimeSpentTimer();
					SummaryFacade.reportSessionSummary();

					AnalyticsFacade.clearReferringApp();

					LogHelper.d("TAG", "session ended uploading analytics");

					EspnAnalytics.upload(ESPNFantasyLMApplication.this);
				}
			});
			// Per-activity resume and pause feed analytics and comScore foreground state. These
			// run in addition to the session manager callbacks added in initSessionManager.
			registerActivityLifecycleCallbacks(new AbstractActivityLifecycleCallbacks() {
				@Override
				public void onActivityResumed(Activity activity) {
					AnalyticsFacade.trackOnResume(activity);
					comScore.onEnterForeground();
				}

				@Override
				public void onActivityPaused(Activity activity) {
					AnalyticsFacade.trackOnPause(activity);
					comScore.onExitForeground();
				}
			});
		}
	}

	private void initSessionManager() {
		AppSessionManager.registerAppSessionObserver(new AppSessionManager.AppSessionObserver() {
			@Override
			public void onSessionStarted(AppSessionManager.AppSession appSession, Context startingContext) {
				// do nothing
			}

			@Override
			public void onSessionEnded(AppSessionManager.AppSession appSession) {
				// do nothing
			}
		});

		// These callbacks drive AppSessionManager, and through it the session observers registered
		// in initAnalytics; without them no session starts or ends.
		registerActivityLifecycleCallbacks(new AbstractActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				AppSessionManager.onResume(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				AppSessionManager.onPause();
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				AppSessionManager.onDestroy();
			}
		});
	}

	// ------------------------- private methods ---------------------

	/**
	 * This method will be used to retrieve the string value from resource and This will allow to use the some resources
	 * used only for a specific flavor and at the same time use the same resource name in all other flavors, which eliminates IF_DEFs
	 * @param stringId - Resource Name
	 * @return - null if resource with the stringId not found or return the resource value
	 */
	private String getStringValue(String stringId){
		String packageName = getBaseContext().getPackageName();
		Resources res = getBaseContext().getResources();
		// Resolves the resource by name at runtime so a flavor can define or omit it.
		// getIdentifier returns 0 when no such string exists, and that maps to null below.
		int resourceId = res.getIdentifier(stringId, "string", packageName);

		if(resourceId == 0){
			return null;
		}

		return res.getString(resourceId);
	}

	public static void setAnalyticsTrackLaunchFromPushNotification(boolean trackAnalyticsAppLaunchFromPush) {
		ANALYTICS_TRACK_LAUNCH_FROM_PUSH_NOTIFICATION = trackAnalyticsAppLaunchFromPush;
	}

	public String getApplicationUrl()
	{
		String applicationURLRoot = getString(R.string.applicationURLRoot);
		String applicationURLPath = getString(R.string.applicationURLPath);
		String applicationURLGame = getString(R.string.applicationURLGame);
		String applicationURLVariant = getString(R.string.applicationURLVariant);

		// A null game contributes nothing to the joined URL.
		if (applicationURLGame == null) {
			applicationURLGame = "";
		}

		// Parts are joined with no separators added between them.
		return applicationURLRoot + applicationURLPath + applicationURLGame + applicationURLVariant;

	}

	/**
	 * Returns the status url built from the url root, the game and "/api/v2/status".
	 */
	public String getStatusCheckUrl() {
		String applicationURLRoot = getString(R.string.applicationURLRoot);
		String applicationURLGame = getString(R.string.applicationURLGame);
		String path = "/api/v2/status";

		// Unlike getApplicationUrl, a missing game falls back to "ffl", giving root +
		// "/ffl/api/v2/status".
		if (applicationURLGame == null) {
			applicationURLGame = "ffl";
		}

		return applicationURLRoot + "/" + applicationURLGame + path;
	}

	/**
	 * For a given resourceId, return a localized string value
	 */
	public String getResourceString(int resourceId) {
		return getApplicationContext().getString(resourceId);
	}

	public String getOneIdCSSOverrideUrl(){
		// Seeded from R.string.css_override in onCreate when absent, so it is set after the first
		// startup.
		return SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "css_override", null);
	}

	public String getOneIdClientId(){
		// Seeded from R.string.CLIENT_ID in onCreate when no client id is stored.
		return SharedPreferenceHelper.getValueSharedPrefs(getApplicationContext(),
				"com.solrotix.fantasy.lm.registration_prefs", "client_id", null);
	}
}

/*
 * Starts the app's single host screen and routes outside input into a MainFragment that it creates
 * or restores. onCreate asks for the bootstrap settings, turns on Crashlytics when a stored flag
 * allows it, and records how the app was launched: from a view URL or from a push-notification
 * extra. Later intents and in-app broadcasts reach the same fragment through onNewIntent and the
 * local receiver. Key presses and stop or restart events are passed on to it too.
 * onNetworkResponse stores the bootstrap answer in shared preferences, where the next onCreate
 * reads the Crashlytics flag.
 */
package com.solrotix.fantasy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

import com.crashlytics.android.Crashlytics;
import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.analytics.AnalyticsFacade;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.SharedPreferenceHelper;
import com.solrotix.network.EspnNetListener;
import com.solrotix.network.EspnNetRequest;
import com.solrotix.network.EspnNetworkManager;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the network listener for the bootstrap request, so its result comes back through
 * onNetworkResponse.
 */
public class MainActivity extends FragmentActivity implements EspnNetListener {

    private static String TAG = "MainActivity";

    /**
     * Public and static, so any code can check whether this activity is between onResume and
     * onPause.
     */
    public static boolean isForegrounded = false;

    /**
     * Every handler below casts this to MainFragment and calls it directly, so each one needs
     * onCreate to have already set it.
     */
    Fragment mFragment;

    /**
     * Registered only while the activity is resumed, so broadcasts sent while it is paused never
     * reach the fragment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle pushNotificationBundle = intent.getExtras();
            if(pushNotificationBundle != null) {
                // The payload is handed on as is, even when the extra is missing and it is null.
                String payload = pushNotificationBundle.getString(ESPNFantasyLMApplication.BROADCAST_PAYLOAD);// This should be a JSON string
                ((MainFragment) mFragment).sendForegroundPushNotification(payload);

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch the bootstrap parameters
        EspnNetRequest request = new EspnNetRequest(this, this,ESPNFantasyLMApplication.BOOTSTRAP_URL, 0);
        // Dialogs are off, so a failed bootstrap fetch shows the user nothing and only reaches the
        // log in onNetworkResponse.
        request.mAllowDialogs = false;
        EspnNetworkManager.getInstance().makeRequest(this, request);

        // and enable crashlytics for (pre-)launching
        boolean useCrashlytics = SharedPreferenceHelper.getValueSharedPrefs(this.getApplicationContext(), "com.solrotix.framework.third_party_triggers", "useCrashlytics", true);
        if (useCrashlytics) {
            Log.d(TAG, "crashlytics enabled");
            Fabric.with(this, new Crashlytics());
            // A user identifier is attached to crash reports only when a user is logged in.
            if (EspnUserManager.getInstance(this.getApplicationContext()).isLoggedIn()) {
                Crashlytics.setUserIdentifier(EspnUserManager.getInstance(this.getApplicationContext()).getEspnCredentialSwid());
            }
        } else {
            Log.d(TAG, "crashlytics disabled");
        }

        // The layout must be set before the fragment lookup below, because it holds the container
        // that the lookup and the add use.
        setContentView(R.layout.activity_main);

        Intent incomingIntent = this.getIntent();
        if (incomingIntent != null) {
            // A view intent carries a URL in its data; any other intent is treated as a possible
            // notification launch, with its deep link in an extra.
            if (incomingIntent.getAction() == Intent.ACTION_VIEW) {
                Uri appLinkData = incomingIntent.getData();
                if (appLinkData != null) {
                    Log.d(TAG, "(onCreate) launched from url: " + appLinkData.toString());
                    ESPNFantasyLMApplication.setStartupURLDeepLink(appLinkData.toString());
                }
            } else {
                String notificationDeepLink = incomingIntent.getStringExtra(ESPNFantasyLMApplication.NOTIFICATION_DEEPLINK);
                Log.d(TAG, "(onCreate) notification deep link:" + notificationDeepLink);
                // This is passed on even when null, so an ordinary launch also records "no
                // notification deep link".
                ESPNFantasyLMApplication.setStartupNotificationDeepLink(notificationDeepLink);

                if(null != notificationDeepLink) {
                    // The launch flag is set before parsing, so it stays set even when the payload
                    // is not JSON and no event is tracked.
                    ESPNFantasyLMApplication.setAnalyticsTrackLaunchFromPushNotification(true);
                     try {
                         JSONObject jsonObject = new JSONObject(notificationDeepLink);
                         if(null != jsonObject) {
                             Map<String, String> pushNotificationMap = buildPushNotificationMap(jsonObject);
                             AnalyticsFacade.trackEvent("Launch from Push Notification", pushNotificationMap);
                         }
                     } catch (JSONException e) {

                     }

                }

            }
        } else {
            Log.d(TAG, "incoming intent is null");
        }


        // After the activity is recreated, the fragment manager already holds the restored
        // fragment; reusing it avoids adding a second MainFragment to the container.
        FragmentManager fm = getSupportFragmentManager();
        mFragment = fm.findFragmentById(R.id.mainFragmentContainer);
        if (mFragment == null) {
            mFragment = new MainFragment();
            fm.beginTransaction()
                    .add(R.id.mainFragmentContainer, mFragment)
                    .commit();
        }



        //Fix volume control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at each key; a true result consumes the key, and
        // false falls back to the default handling.
        if(((MainFragment)mFragment).myOnKeyDown(keyCode)) return true;
        else {
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((MainFragment) mFragment).stop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ((MainFragment) mFragment).restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForegrounded = true;

        // listens for push notifications broadcast to "<package name>.receiver" while in the foreground
        String packageName = getPackageName();
        IntentFilter filter = new IntentFilter(packageName + ".receiver");
        // A local broadcast is delivered only inside this app's process, so only in-app senders
        // can reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isForegrounded = false;

        // This pairs with the registration in onResume, so each resume registers the receiver once
        // and each pause removes it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The fragment already exists here, so the URL or payload goes straight to it instead of
        // being stored as a startup link the way onCreate does.
        if (intent.getAction() == Intent.ACTION_VIEW) {
            Uri appLinkData = intent.getData();
            if (appLinkData != null) {
                Log.d(TAG, "(onNewIntent) launched from url: " + appLinkData.toString());
                ((MainFragment)mFragment).sendHandleOpenURL(appLinkData.toString());
            }

        } else {
            String notificationDeepLink = intent.getStringExtra(ESPNFantasyLMApplication.NOTIFICATION_DEEPLINK);
            if(null != notificationDeepLink) {
                Log.d(TAG, "(onNewIntent) notification deep link:" + notificationDeepLink);
                try {
                    JSONObject jsonObject = new JSONObject(notificationDeepLink);
                    if(null != jsonObject) {
                        Map<String, String> pushNotificationMap = buildPushNotificationMap(jsonObject);
                        AnalyticsFacade.trackEvent("Launch from Push Notification", pushNotificationMap);
                        // Unlike in onCreate, the launch flag is set here only after the payload
                        // parses as JSON.
                        ESPNFantasyLMApplication.setAnalyticsTrackLaunchFromPushNotification(true);
                        }
                } catch (JSONException e) {
                    // Not a JSON payload, so there is nothing to track.
                }
                ((MainFragment)mFragment).sendActionViewPushNotification(notificationDeepLink);
            }
        }

    }

    /**
     * Turns a notification payload into analytics attributes. For example, {"l":"42","c":"t"}
     * gives League=42, Alert Type=Trade and Sport set to the sport_name string. Keys that are
     * absent are left out, and any unlisted code becomes "Other".
     */
    private Map<String, String> buildPushNotificationMap(JSONObject jsonObject) {
        Map<String, String> pushNotificationMap = new HashMap<>();
        String leagueId = jsonObject.optString("l", null);
        if(null != leagueId) {
            pushNotificationMap.put("League", leagueId);
        }

        String alertCode = jsonObject.optString("c", null);
        if(null != alertCode) {
            String alertType;
            switch (alertCode) {
               case "d":
                        alertType = "Draft";
                        break;
                case "i":
                        alertType = "Injury";
                        break;
                case "t":
                        alertType = "Trade";
                        break;
                case "s":
                        alertType = "Score";
                        break;
                case "p":
                        alertType = "Win Probability";
                        break;
                case "w":
                        alertType = "Insider Recommends";
                        break;
                case "g":
                        alertType = "Watch List";
                        break;

                default:
                        alertType = "Other";

            }

            pushNotificationMap.put("Alert Type", alertType);
        }

        // Sport is always added, so the map is never empty, even for a payload with neither key.
        pushNotificationMap.put("Sport", getString(R.string.sport_name));

        Log.d(TAG , "pushNotificationMap [" + pushNotificationMap.toString() + "]");
        return pushNotificationMap;
    }

    @Override
    public void onNetworkResponse(EspnNetRequest request) {
        // A request that succeeded but has a null body is treated the same as a failure.
        if (request.mSuccess && request.mResponse != null) {
            Log.d(TAG, "network request was successful (" + request.mUrl + ").");

            // Only the bootstrap URL is handled, matched without regard to case; any other request
            // is just logged.
            if (ESPNFantasyLMApplication.BOOTSTRAP_URL.equalsIgnoreCase(request.mUrl)) {
                try {
                    JSONObject bootstrap = new JSONObject(request.mResponse);
                    if (bootstrap != null) {
                        // crashlytics stuff
                        boolean useCrashlytics = bootstrap.optBoolean("crashlytics", true);
                        SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.framework.third_party_triggers", "useCrashlytics", useCrashlytics);

                        // registration stuff
                        String loginUrl = bootstrap.optString("LOGIN-URL", null);
                        if (loginUrl != null) {
                            SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.fantasy.lm.registration_prefs", "login_url", loginUrl);
                        }
                        String registrationUrl = bootstrap.optString("REGISTRATION-URL", null);
                        if (registrationUrl != null) {
                            SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.fantasy.lm.registration_prefs", "registration_url", registrationUrl);
                        }
                        String fbConnectUrl = bootstrap.optString("FACEBOOK-CONNECT-URL", null);
                        if (fbConnectUrl != null) {
                            SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.fantasy.lm.registration_prefs", "fb_connect_url", fbConnectUrl);
                        }
                        String cssOverrideUrl = bootstrap.optString("CSS-URL", null);
                        if (cssOverrideUrl != null) {
                            SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.fantasy.lm.registration_prefs", "css_override", cssOverrideUrl);
                        }
                        String clientId = bootstrap.optString("CLIENT-ID", null);
                        if (clientId != null) {
                            SharedPreferenceHelper.putValueSharedPrefs(getApplicationContext(), "com.solrotix.fantasy.lm.registration_prefs", "client_id", clientId);
                        }

                    }
                } catch (JSONException e) {

                }
            } else {
                Log.w(TAG, "unrecognized network request (" + request.mUrl + ").");
            }

        } else {
            // Failures are only logged, with no retry, so the stored settings keep whatever an
            // earlier bootstrap wrote.
            Log.w(TAG, "network request was unsuccessful (" + request.mUrl + ").");
        }

    }
}

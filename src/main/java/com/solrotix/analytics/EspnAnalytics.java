package com.solrotix.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Config;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main class to setup, update, and create analytics tracking events
 */
public class EspnAnalytics {

    private static final String LOG_TAG = EspnAnalytics.class.getSimpleName();

    /*
     * static data
     */
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
    private static boolean sDebug = false;

    /*
     * In app methods
     */

    /**
     * Initialize {@link EspnAnalytics} for the app
     *
     * @param context  the context
     * @param provider the factory that provides data to configure {@link EspnAnalytics}
     */
    public static void initializeAnalytics(Context context, AnalyticsInitializationDataProvider provider) {
        // Fails here with a clear message rather than later inside the modules or Config. Unlike
        // updateData, this applies the provider on the calling thread, not the executor.
        if (context == null) {
            throw new NullPointerException("Context cannot be null!");
        }

        //Set data provider
        AnalyticsModuleManager.getInstance().setDataProvider(context, provider);
        // Adobe's Config is given the application context, so it holds no reference to an
        // Activity.
        Config.setContext(context.getApplicationContext());
    }

    /**
     * Provide update data for tracking
     *
     * @param context  the current Context
     * @param provider {@link AnalyticsInitializationDataProvider} to get required data from
     */
    public static void updateData(final Context context, final AnalyticsInitializationDataProvider provider) {
        // The executor has a single thread, so this update runs after tracking calls queued before
        // it and before those queued after.
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsModuleManager.getInstance().setDataProvider(context, provider);
            }
        });
    }

    /**
     * Trigger a page tracking with the given params
     *
     * @param pageName    the name of the page tag
     * @param contextData a map of key/value pairs describing the page
     * @param type        type of tracking to use
     */
    public static void trackPage(final Context context, final String pageName, final Map<String, String> contextData, final EspnAnalyticsTrackingType type) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Modules are looked up, and lazily created, on the executor thread. The caller's
                // map is read when the task runs, so changes made to it after this call returns
                // may be seen.
                AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, type);
                module.trackPage(context, pageName, contextData);

                if (isDebug()) {
                    log("trackPage(): " + pageName + ", with context: " + contextData + ", and type: " + type);
                }
            }
        });
    }

    /**
     * Trigger an event tracking with the given params
     *
     * @param eventName                the name of the event tag
     * @param contextData              a map of key/value pairs describing the event
     * @param customerValueIncreasesBy the increase in value represented by this event
     * @param type                     type of tracking to use
     */
    public static void trackEvent(final Context context, final String eventName, final Map<String, String> contextData, final int customerValueIncreasesBy, final EspnAnalyticsTrackingType type) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, type);
                // The Nielsen module ignores trackEvent, so the value has no effect for NIELSEN.
                module.trackEvent(context, eventName, contextData, customerValueIncreasesBy);

                if (isDebug()) {
                    log("trackEvent(): " + eventName + ", with context: " + contextData + ", customerValueIncreasesBy: " + customerValueIncreasesBy + ", and type: " + type);
                }
            }
        });
    }

    /**
     * Notify the tracking module that the app is foregrounding
     */
    public static void onResume(final Context context, final EspnAnalyticsTrackingType type) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, type);
                module.onResume(context);

                if (isDebug()) {
                    log("onResume(): " + type);
                }
            }
        });
    }

    /**
     * Notify the tracking module that the app is backgrounding
     */
    public static void onPause(final Context context, final EspnAnalyticsTrackingType type) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, type);
                module.onPause(context);

                if (isDebug()) {
                    log("onPause(): " + type);
                }
            }
        });
    }

    /**
     * uploads the pending Localytics events
     */
    public static void upload(final Context context) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Always goes to Localytics, whatever types are used elsewhere.
                AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, EspnAnalyticsTrackingType.LOCALYTICS);
                module.upload();

                if (isDebug()) {
                    log("upload()");
                }
            }
        });
    }

    /**
     * media tracking api for live audio
     * @param channelName         The channel name
     * @param provider            The provider
     * @param assetId             the station id used as the asset id
     * @param isErcRadioStation   the station type  true: just eRadio (internet only-station).
     */
    public static void trackPlayLiveAudio(Context context, String channelName, String provider, String assetId, boolean isErcRadioStation) {
        // Internet-only stations report ERADIO (3); all others report OTA_EXTERNAL_ADS (2). The
        // number is sent as stationType in the metadata.
        NielsenAnalyticsModule.NielsenStationType stationType;
        if(isErcRadioStation) {
            stationType = NielsenAnalyticsModule.NielsenStationType.ERADIO;
        }else{
            stationType  = NielsenAnalyticsModule.NielsenStationType.OTA_EXTERNAL_ADS;
        }
        trackPlayMedia(context, channelName, stationType, provider, assetId);
    }

    /**
     * media tracking api for on-demand audio
     * @param channelName         The channel name
     * @param provider            The provider
     * @param assetId             the station id used as the asset id
     */
    public static void trackPlayonDemandAudio(Context context,String channelName,String  provider,String assetId){
        NielsenAnalyticsModule.NielsenStationType stationType =  NielsenAnalyticsModule.NielsenStationType.ONDEMAND_AUDIO;
        trackPlayMedia(context,channelName,stationType,provider,assetId);
    }

    /**
     * Nielsen media tracking api for playing audio
     *
     * @param channelName the channel name. This must not be null; tracking will fail
     * @param stationType  {@link com.solrotix.analytics.NielsenAnalyticsModule.NielsenStationType} of the audio
     * @param provider  the provider
     * @param assetId   the asset id
     */
    private static void trackPlayMedia(Context context,String channelName, NielsenAnalyticsModule.NielsenStationType stationType, String provider, String assetId) {
        // Nielsen calls run on the caller's thread, not the executor. Playback reporting creates a
        // Handler on this thread, so it needs a Looper, such as the main thread's.
        AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);

        // Also false for a null module, so nothing is tracked then.
        if(module instanceof NielsenAnalyticsModule){
            ((NielsenAnalyticsModule)module).trackPlayMedia(channelName,stationType, provider, assetId);
            if (isDebug()) {
                log("trackPlayMedia()");
            }
        }
    }

    /**
     * call when media tracking started before stopping the track
     */
    public static void trackStopMedia(Context context) {
        AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);
        if(module instanceof NielsenAnalyticsModule){
            ((NielsenAnalyticsModule)module).trackStopMedia();
            if (isDebug()) {
                log("trackStopMedia()");
            }
        }
    }

    /**
     * Pass the user's opt out choice to the Nielsen SDK.
     *
     * @param optOut "sdk_nol_userOptOut" if user opts out
     *               and "sdk_nol_userOptIn" when user agrees
     */
    public static void setNielsenOptOut(Context context, String optOut) {
        // Call after a provider is set: the module passes the value straight to its SDK, which
        // exists only once setData has run.
        AnalyticsModule module = AnalyticsModuleManager.getInstance().getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);
        if(module instanceof NielsenAnalyticsModule){
            ((NielsenAnalyticsModule)module).setOptOut(optOut);
            if (isDebug()) {
                log("setNielsenOptOut()");
            }
        }
    }

    /**
     * retrieve the Nielsen optOut url string which can be used in the browser for opting out or opting in
     *
     * @return URL to the opt out, or opt in page.
     */
    public static String getNielsenOptOutUrl(Context context){
        NielsenAnalyticsModule module = (NielsenAnalyticsModule) AnalyticsModuleManager.getInstance().getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);
        if(module instanceof NielsenAnalyticsModule){
            return module.getOptOutUrl();
        }else{
            return null;
        }
    }

    /**
     * set a flag to indicate if we are in debug or production mode
     */
    public static void setDebug(boolean debug) {
        // Also drives Adobe's debug logging. Nielsen picks its test or prod sfcode from this flag
        // only when its SDK is first created, so set it before then.
        sDebug = debug;
        Config.setDebugLogging(sDebug);
    }

    /**
     * enable or disable Nielsen media tracking
     */
    public static void toggleNielsen(Context context, boolean isDisabled) {

        NielsenAnalyticsModule module = (NielsenAnalyticsModule) AnalyticsModuleManager.getInstance()
                .getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);
        // Logged whether or not debug is on.
        log("Nielsen triggered:: " + isDisabled);
        // Takes effect on the next play or stop; a session already playing keeps reporting
        // playhead until trackStopMedia.
        module.setDisabled(isDisabled);
    }

    /**
     * check if the Nielsen module has been disabled
     *
     * @return true if the nielsen module is disabled
     */
    public static boolean isNielsenDisabled(Context context) {
        NielsenAnalyticsModule module = (NielsenAnalyticsModule) AnalyticsModuleManager.getInstance()
                .getModuleByType(context, EspnAnalyticsTrackingType.NIELSEN);
        // The lookup creates the module if needed, so this reads a fresh false then.
        return  module.isDisabled();
    }

    /**
     * retrieve current app debug state
     */
    public static boolean isDebug() {
        return sDebug;
    }

    /*
     * helper methods
     */

    private static void log(String msg) {
        Log.d(LOG_TAG, msg);
    }
}

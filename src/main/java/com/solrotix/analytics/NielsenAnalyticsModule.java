/*
 * Drives the Nielsen AppSdk for audio measurement. setData builds a JSON config from the
 * provider's app id, the app's label and version name, and an sfcode picked by the debug flag, and
 * it creates the SDK only on the first call. trackPlayMedia sends channel and metadata JSON, then
 * starts a handler loop that reports the current epoch second as the playhead every two seconds.
 * The loop runs until trackStopMedia clears isPlaying and removes the pending callback. The
 * generic page, event and lifecycle callbacks do nothing, and the opt-out URL comes from the SDK
 * notifier or is fetched on demand.
 */
package com.solrotix.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.IAppNotifier;

import java.util.Map;

class NielsenAnalyticsModule implements AnalyticsModule, AnalyticsInitializationDataConsumer {

    private static final String NIELSEN_TAG = NielsenAnalyticsModule.class.getSimpleName();
    /**
     * The delay between playhead reports: 2000 ms, so one report every two seconds.
     */
    private static final int PLAYBACK_INTERVAL_MILLIS = 2000;

    /**
     * Enum for Nielsen's types of Radio Station
     */
    public enum NielsenStationType {

        /**
         * The int is written into the metadata JSON with %d, so ERADIO appears as "3".
         */
        CUSTOM(0),
        OTA_WITH_ADS(1),
        OTA_EXTERNAL_ADS(2),
        ERADIO(3),
        ONDEMAND_AUDIO(4);
        private final int stationType;

        NielsenStationType(int type) {
            this.stationType = type;
        }
    }

    private AppSdk mNielsenSdk;
    private NielsenConfig mConfig;
    private String optOutUrl;
    /**
     * Checked by playbackRunnable before it reposts itself, so clearing this flag ends the loop.
     */
    private boolean isPlaying;
    /**
     * Created in trackPlayMedia with the no-argument constructor, which binds it to the calling
     * thread's Looper. That thread must therefore have one.
     */
    private Handler playbackSecondsHandler;
    /**
     * Blocks only the SDK play and stop calls; isPlaying and the handler are still updated while
     * disabled.
     */
    private boolean isDisabled = false;

    private static final String SF_CODE_AUDIO_TEST = "uat-cert";
    private static final String SF_CODE_AUDIO_PROD = "drm";

    // callback instance to be used
    private IAppNotifier notifier = new IAppNotifier() {
        /**
         * This will serve as a callback for all SDK events From
         * IAppNotifier.java
         *
         * @param  unixTime     the timestamp of the event
         * @param  eventCode    integer value representing the event
         * @param  description the description of the event
         */
        @Override
        public void onAppSdkEvent(long unixTime,  int eventCode, String description) {
            // SDK events are logged only while debug mode is on.
            if (EspnAnalytics.isDebug()) {
                Log.i(NIELSEN_TAG, "Timestamp(" + unixTime + ") Code(" + eventCode + ") Description("
                        + description + ")");
            }

            switch (eventCode) {

                //the user out opt url received
                case 2001:
                    // Keeps the first non-empty URL. An event that arrives while mNielsenSdk is
                    // still null is skipped, and getOptOutUrl fetches the URL later.
                    if(optOutUrl == null || optOutUrl.isEmpty()) {
                        if(mNielsenSdk != null) {
                            optOutUrl = mNielsenSdk.userOptOutURLString();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Construct {@link NielsenAnalyticsModule}; the SDK is created in setData
     */
    public NielsenAnalyticsModule(Context context) {
        super();

    }
    /**
     * Takes effect for later play and stop calls only; it does not halt a loop that is already
     * running.
     */
    public void setDisabled(boolean isDisabled){
        this.isDisabled = isDisabled;
    }
    public boolean isDisabled(){
        return isDisabled;
    }
    /**
     * initialize sdk if one does not exist yet.
     *
     * @param context  The context
     * @param provider The provider of the data for analytics
     */
    @Override
    public void setData(Context context, AnalyticsInitializationDataProvider provider) {
        int labelRes = context.getApplicationInfo().labelRes;
        String applicationName = context.getString(labelRes);
        String appVersion = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version stays the empty string and the config is
            // still built.
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(NIELSEN_TAG, "Package not found:" + context.getPackageName(), e);
        }

        // The debug flag is read at each setData call, but only the config used by the first SDK
        // creation takes effect.
        String sfCode = EspnAnalytics.isDebug()? SF_CODE_AUDIO_TEST:SF_CODE_AUDIO_PROD;
        mConfig = new NielsenConfig(provider.getNielsenAppId(), applicationName, appVersion, sfCode);

        // The manager calls setData on every Nielsen lookup, so this runs often. The guard keeps a
        // single SDK for the life of the module, while mConfig is rebuilt each time.
        if(mNielsenSdk==null) {
            mNielsenSdk = new AppSdk(context.getApplicationContext(), mConfig.getConfigJson(), notifier);
            isPlaying = false;
        }
    }

    @Override
    public void onResume(Context context) {
        //nothing here
    }

    @Override
    public void onPause(Context context) {
        //nothing here
    }

    @Override
    public void trackPage(Context context, String pageName, Map<String, String> pageContext) {
        //nothing here
    }

    @Override
    public void trackEvent(Context context, String eventName, Map<String, String> attributes, int customerValueIncreases) {
        //nothing here
    }

    @Override
    public void upload() {
        //nothing here
    }

    public void trackPlayMedia(String channelName, NielsenStationType type, String provider, String assetId) {
        // With no SDK, or while disabled, nothing happens and isPlaying keeps its previous value.
        if(mNielsenSdk !=null && !isDisabled) {
            isPlaying = true;
            // create json string that conforms to Nielsen Standard
            NielsenAudioMetadata nielsenAudioMetadata = new NielsenAudioMetadata(channelName, type, provider, assetId);
            // The channel name is inserted as is, so "News" gives {"channelName":"News"}.
            String channelJson = String.format(CHANNEL_JSON, channelName);
            mNielsenSdk.play(channelJson);
            mNielsenSdk.loadMetadata(nielsenAudioMetadata.getMetadataJson());

            // The pending report is removed before the handler is replaced, so a second play call
            // does not leave two loops posting.
            if (playbackSecondsHandler!=null) {
                playbackSecondsHandler.removeCallbacks(playbackRunnable);
            }
            playbackSecondsHandler = new Handler();
            // The first playhead report comes two seconds after play.
            playbackSecondsHandler.postDelayed(playbackRunnable,PLAYBACK_INTERVAL_MILLIS);
        }
    }

    public void trackStopMedia(){
        // Cleared whatever the SDK or disabled state, so any running loop stops at its next tick.
        isPlaying = false;
        if (playbackSecondsHandler!=null) {
            playbackSecondsHandler.removeCallbacks(playbackRunnable);
        }
        // send stop command to Nielsen
        if(mNielsenSdk !=null && !isDisabled) {
            mNielsenSdk.stop();
        }
    }

    // Set target marketing optin/optout  "sdk_nol_userOptOut","sdk_nol_userOptIn"
    public void setOptOut(String optOut){
        // setData must have created the SDK before this is called.
        mNielsenSdk.userOptOut(optOut);
    }

    public String getOptOutUrl(){
        // the SDK event carrying the opt out url may not have arrived yet, so ask the SDK directly
        if(optOutUrl == null || optOutUrl.isEmpty()){
            // The fetched URL is cached, so later calls skip the SDK.
            optOutUrl = mNielsenSdk.userOptOutURLString();
        }
        return optOutUrl;
    }


    // reports the playhead position every PLAYBACK_INTERVAL_MILLIS while playing
    private Runnable playbackRunnable =new Runnable() {
        @Override
        public void run() {
            // Integer division drops the milliseconds, so 5,432 ms becomes 5. The playhead is the
            // wall-clock second, not the time elapsed since play.
            long currentSeconds = System.currentTimeMillis()/1000;
            // Once isPlaying is false, the runnable does not repost itself and the loop ends.
            if(isPlaying) {
                mNielsenSdk.setPlayheadPosition(currentSeconds);
                playbackSecondsHandler.postDelayed(playbackRunnable,PLAYBACK_INTERVAL_MILLIS);
            }
        }
    };

    /**
     * metadata describing the played audio for Nielsen
     */
    private static class NielsenAudioMetadata {
        private NielsenStationType stationType;
        private String assetId;
        private String dataSource;
        private String type;
        private String provider;

        public NielsenAudioMetadata(String channelName, NielsenStationType type, String provider, String assetId) {
            this.assetId = assetId;
            stationType = type;
            this.provider = provider;
            // Every metadata object uses the fixed "cms" source and the "radio" type; the channel
            // name passed in is not stored.
            this.dataSource = DATA_SOURCE_CMS;
            this.type = MEDIA_TYPE_RADIO;
        }

        private static final String MEDIA_TYPE_RADIO = "radio";
        private static final String DATA_SOURCE_CMS = "cms";

        private static final String METADATA_JSON = "{\"dataSrc\":\"%s\","
                + "\"type\"       : \"%s\", "
                + "\"assetid\"     : \"%s\", "
                + "\"stationType\" : \"%d\","
                + "\"provider\"    : \"%s\"}";

        public String getMetadataJson() {
            // For ERADIO, asset "A1" and provider "P", this yields dataSrc cms, type radio,
            // assetid A1, stationType "3" (quoted) and provider P.
            return String.format(METADATA_JSON, dataSource, type, assetId, stationType.stationType, provider);
        }
    }

    private static class NielsenConfig {
        private String appId;
        private String appName;
        private String appVersion;
        private String sfCode;

        public NielsenConfig(String appId, String appName, String appVersion, String sfCode) {
            this.appId = appId;
            this.appName = appName;
            this.appVersion = appVersion;
            this.sfCode = sfCode;
        }

        private static final String CONFIG_JSON = "{\"appName\" : \"%s\","
            +"\"appVersion\" : \"%s\","
            +"\"sfcode\" : \"%s\","
            +"\"appId\" : \"%s\"}";
        // turns on debug messaging if we ever need it
        private static final String DEBUG_JSON = "\"nol_devdebug\":\"true\"";

        public String getConfigJson() {
        // The format arguments follow the template's key order (appName, appVersion, sfcode,
        // appId), not the constructor's order.
        return String.format(CONFIG_JSON, appName, appVersion, sfCode, appId);
      }
    }

    private static final String CHANNEL_JSON = "{\"channelName\":\"%s\"}";

}

// Stand-in for the Nielsen app SDK (not served): a small replacement that parses the config and
// metadata JSON, keeps the playing state, and logs each call's effect under the tag "AppSdk";
// nothing is measured or sent, and there is no opt-out page.
package com.nielsen.app.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio measurement session.
 */
public class AppSdk {
    private static final String TAG = "AppSdk";

    private final IAppNotifier mNotifier;
    private final JSONObject mConfig;
    private JSONObject mChannel;
    private JSONObject mMetadata;
    private boolean mPlaying;
    private long mPlayhead;
    private String mOptOut;

    public AppSdk(Context context, String configJson, IAppNotifier notifier) {
        // The notifier is kept, but no events are sent: there is no opt-out URL to announce.
        mNotifier = notifier;
        mConfig = parse("config", configJson);
    }

    /**
     * In this stub, play only stores and logs the channel, while the Nielsen SDK starts measuring
     * and sends data.
     */
    public void play(String channelJson) {
        mChannel = parse("play", channelJson);
        mPlaying = true;
    }

    public void loadMetadata(String metadataJson) {
        mMetadata = parse("loadMetadata", metadataJson);
    }

    public void setPlayheadPosition(long position) {
        mPlayhead = position;
        Log.i(TAG, "setPlayheadPosition " + position);
    }

    public void stop() {
        mPlaying = false;
        Log.i(TAG, "stop");
    }

    public void userOptOut(String optOut) {
        mOptOut = optOut;
        Log.i(TAG, "userOptOut " + optOut);
    }

    /**
     * @return null: there is no opt-out page here
     */
    public String userOptOutURLString() {
        // Always gives null in this stub, unlike the Nielsen SDK, which returns the URL of its
        // opt-out page.
        return null;
    }

    // Logs "<call> <json>"; JSON that does not parse is logged as an error and gives null.
    private static JSONObject parse(String call, String json) {
        try {
            JSONObject object = new JSONObject(json);
            Log.i(TAG, call + " " + object);
            return object;
        } catch (JSONException e) {
            Log.e(TAG, call + ": not JSON: " + json);
            return null;
        }
    }
}

/*
 * Builds one playback request and launches it. newPlayer captures the context, the two setters
 * fill in the URI and the request data in any order and return the builder for chaining, and play
 * packs both into an explicit intent for FantasyLMVideoPlayerActivity.
 */
package com.solrotix.fantasy.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrotix.fantasy.util.NavigationUtil;

/**
 * Starts {@link FantasyLMVideoPlayerActivity} on a video URI, with the page's request data that
 * the player hands back when it closes.
 */
public class FantasyLMVideoPlayer {

    private final Context mContext;

    private Uri mContentUri;

    private String mVideoRequestData;

    private FantasyLMVideoPlayer(Context context) {
        mContext = context;
    }

    public static FantasyLMVideoPlayer newPlayer(Context context) {
        return new FantasyLMVideoPlayer(context);
    }

    public FantasyLMVideoPlayer setContentUri(Uri contentUri) {
        mContentUri = contentUri;
        return this;
    }

    /**
     * @param videoRequestData the page's request JSON, published back with the viewing results
     */
    public FantasyLMVideoPlayer setVideoRequestData(String videoRequestData) {
        mVideoRequestData = videoRequestData;
        return this;
    }

    public void play() {
        // Values are read when play runs, so later setter calls do not reach an activity already
        // started; a value never set goes in as null.
        Intent intent = new Intent(mContext, FantasyLMVideoPlayerActivity.class);
        intent.setData(mContentUri);
        intent.putExtra(FantasyLMVideoPlayerActivity.EXTRA_VIDEO_REQUEST_DATA, mVideoRequestData);
        // The launch goes through NavigationUtil from mContext rather than a direct startActivity
        // call.
        NavigationUtil.startActivityWithDefaultAnimation(mContext, intent);
    }
}

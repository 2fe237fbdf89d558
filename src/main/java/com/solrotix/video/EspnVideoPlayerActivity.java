/*
 * Builds a black frame holding a PlayerVideoView, connects the MediaPlayer listeners and the
 * view's overrides to the empty hooks, and starts playback once the video is prepared. Subclasses
 * override the hooks to observe loading, start, pause, seek, buffering, completion and
 * orientation. The inner view catches starts, pauses and seeks from any caller, while the
 * listeners cover preparation, completion and buffering. mAutoPausing is shared between onPause
 * and the inner view so that the single pause hook can tell the two sources apart.
 */
package com.solrotix.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the intent's data URI full screen in a VideoView with a MediaController, and reports the
 * player's events to the protected hooks below, which do nothing here. Positions are in
 * milliseconds as VideoView gives them.
 */
public class EspnVideoPlayerActivity extends Activity {

    private PlayerVideoView mVideoView;

    // True while the activity pauses playback itself (in onPause).
    private boolean mAutoPausing;

    /**
     * The last orientation seen, so that onConfigurationChanged reports only real orientation
     * flips and ignores other configuration changes.
     */
    private int mOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientation = getResources().getConfiguration().orientation;

        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        mVideoView = new PlayerVideoView(this);
        frame.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(frame);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // getDuration is in milliseconds, and integer division gives whole seconds rounded
                // down; for example, 90500 ms reports 90.
                onVideoLoaded(mVideoView.getDuration() / 1000);
                // Playback begins on its own after preparation, and through the override this
                // start also fires onPlaybackStarted.
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The position here is in milliseconds, unlike the seconds given to onVideoLoaded.
                onPlaybackCompleted(mVideoView.getCurrentPosition());
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    onBufferingStarted(mVideoView.getCurrentPosition());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    onBufferingCompleted();
                }
                return false;
            }
        });
        mVideoView.setVideoURI(getIntent().getData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            // Set only around this one call, so the overridden pause reports autoPause true; every
            // other pause, including one from the MediaController, sees false.
            mAutoPausing = true;
            mVideoView.pause();
            mAutoPausing = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            onOrientationChanged();
        }
    }

    /**
     * The video is ready; playback starts right after.
     *
     * @param lengthSeconds the video's length in whole seconds
     */
    protected void onVideoLoaded(int lengthSeconds) {
    }

    protected void onPlaybackStarted(int position) {
    }

    /**
     * @param autoPause true when the activity paused playback itself, false for the user
     */
    protected void onPlaybackPaused(boolean autoPause, int position) {
    }

    protected void onPlaybackCompleted(int position) {
    }

    protected void onBufferingStarted(int position) {
    }

    protected void onBufferingCompleted() {
    }

    /** The screen's orientation changed. */
    protected void onOrientationChanged() {
    }

    /**
     * @param position the position sought to
     */
    protected void onScrubbed(int position) {
    }

    /**
     * VideoView that reports starts, pauses and seeks, whether from the MediaController or from
     * this activity.
     */
    private class PlayerVideoView extends VideoView {

        PlayerVideoView(Context context) {
            super(context);
        }

        @Override
        public void start() {
            // VideoView calls start() again itself once prepared; only a start from a stop counts.
            boolean wasPlaying = isPlaying();
            super.start();
            if (!wasPlaying) {
                // Position read after super.start, in milliseconds.
                onPlaybackStarted(getCurrentPosition());
            }
        }

        @Override
        public void pause() {
            super.pause();
            // Reported after super.pause, so the position is where playback actually stopped.
            onPlaybackPaused(mAutoPausing, getCurrentPosition());
        }

        @Override
        public void seekTo(int msec) {
            super.seekTo(msec);
            // Reports the requested msec, not a position read back after the seek.
            onScrubbed(msec);
        }
    }
}

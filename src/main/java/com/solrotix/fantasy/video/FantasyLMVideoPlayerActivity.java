/*
 * Extends the base video player activity to feed playback events into a VideoTrackingSummaryImpl
 * and to report the viewing results when the activity is destroyed. onCreate creates the summary
 * and keeps the optional request JSON from the intent. Each playback callback first runs the base
 * handler, then updates timers, counters or flags on the summary. onDestroy reads three raw values
 * back from the summary and merges them into the request JSON. It then publishes a videoDismissed
 * event to the main web view through injected JavaScript.
 */
package com.solrotix.fantasy.video;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.analytics.summary.VideoTrackingSummary;
import com.solrotix.fantasy.analytics.summary.VideoTrackingSummaryImpl;
import com.solrotix.fantasy.analytics.summary.data.NameValuePair;
import com.solrotix.fantasy.util.JavaScriptUtil;
import com.solrotix.fantasy.util.NavigationUtil;
import com.solrotix.fantasy.view.MainWebView;
import com.solrotix.video.EspnVideoPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FantasyLMVideoPlayerActivity extends EspnVideoPlayerActivity {
	
	final String TAG = "FantasyLMVideoPlayerAct";
	
	VideoTrackingSummaryImpl mVideoTrackingSummary;
	String mVideoRequestData;
	
	/**
	 * Intent extra key for the request JSON; it is read with getCharSequenceExtra, so a caller
	 * must store it as a CharSequence or String.
	 */
	static final String EXTRA_VIDEO_REQUEST_DATA = "extraVideoRequestData";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate so the summary is already set if the base class triggers a
		// playback callback during its own setup.
		mVideoTrackingSummary = new VideoTrackingSummaryImpl(TAG);
		
		CharSequence videoRequestData = getIntent().getCharSequenceExtra(EXTRA_VIDEO_REQUEST_DATA);
		if (videoRequestData != null) {
			mVideoRequestData = videoRequestData.toString();
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		NameValuePair percentViewed = mVideoTrackingSummary.getPair( VideoTrackingSummary.NVP_PERCENTAGE_COMPLETED_RAW );
		NameValuePair duration = mVideoTrackingSummary.getPair( VideoTrackingSummary.NVP_CONTENT_DURATION_RAW );
		NameValuePair currentTime = mVideoTrackingSummary.getPair( VideoTrackingSummary.NVP_DURATION_WATCHED );
		
		// Nothing is posted unless the summary holds a percent-completed pair.
		if (null != percentViewed) {
			Log.d(TAG, "posting results: pctViewed = " + percentViewed.getValue());
			
			MainWebView webview = ESPNFantasyLMApplication.getMainWebview();
			try {
				if ( webview != null && mVideoRequestData != null ) {
				
					// The payload is the request JSON taken from the intent, extended with three
					// fields. Without request data (a video the browser started), or with a
					// string that is not valid JSON (JSONException, caught), the event is unsent.
					JSONObject videoDismissedData = new JSONObject(mVideoRequestData);
					if ( videoDismissedData != null ) {
				
						// Missing values fall back to "0". Example: values "75", "120" and "30"
						// add the fields percentViewed 75, duration 120 and currentTime 30 to
						// whatever the request JSON already held.
						videoDismissedData.put( "percentViewed", Integer.valueOf( percentViewed.getValue() != null ? percentViewed.getValue() : "0" ) );
						videoDismissedData.put( "duration", Long.valueOf( duration.getValue() != null ? duration.getValue() : "0" ) );
						videoDismissedData.put( "currentTime", Long.valueOf( currentTime.getValue() != null ? currentTime.getValue() : "0" ) );
						
						String scriptToInject = "AppWrap.publish(\"videoDismissed\"," + videoDismissedData.toString() + ")";
						Log.d(TAG, scriptToInject);
						
						JavaScriptUtil.injectJavaScript( scriptToInject, webview );
					}
				}
			} catch ( JSONException e ) {
			}
		}
	}
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is shown with nothing in it.
        return true;
    }

    @Override
    protected void onPlaybackPaused(boolean autoPause, int position) {
    	super.onPlaybackPaused( autoPause, position );
    	
        // Every pause stops the watched-time timer, but only a pause with autoPause false counts
        // as a user pause.
        mVideoTrackingSummary.stopTimeWatchedTimer();
    	if ( !autoPause ) {
    		mVideoTrackingSummary.incrementVideoPauseCount();
    	}
    }

    @Override
    protected void onPlaybackStarted(int position) {
    	
    	super.onPlaybackStarted( position );
    	
    	// Restarts the watched-time timer that onPlaybackPaused stops.
    	mVideoTrackingSummary.startTimeWatchedTimer();
    }

    @Override
    protected void onPlaybackCompleted(int position) {
    	
    	super.onPlaybackCompleted( position );
    	
        mVideoTrackingSummary.setVideoCompletedFlag();
    }
    
    @Override
    protected void onVideoLoaded(int duration) {
    	
    	super.onVideoLoaded( duration );
    	
	    // The length reported by the base player is stored as given, with no unit conversion here.
	    mVideoTrackingSummary.setVideoLengthSeconds( duration );
    }
    
    @Override
    protected void onBufferingStarted(int position) {
    	
    	super.onBufferingStarted( position );
    	
    	mVideoTrackingSummary.startBufferingTimer();
    }
    
    @Override
    protected void onBufferingCompleted() {
    	
    	super.onBufferingCompleted();
    	
       mVideoTrackingSummary.stopBufferingTimer();
    }
    
    @Override
    protected void onOrientationChanged() {
    	
    	super.onOrientationChanged();
    	
        mVideoTrackingSummary.setOrientationChangedFlag();
    }
    
    @Override
    protected void onScrubbed(int position) {
    	
    	super.onScrubbed( position );
    	
        mVideoTrackingSummary.incrementVideoScrubCount();
    }

	@Override
	public void finish() {
		super.finish();
		NavigationUtil.finishWithAnimation(this);
	}


}

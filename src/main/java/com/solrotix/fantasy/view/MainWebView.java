/*
 * A web view for the application page. It publishes pause and resume events to the page's script,
 * refuses loads while the device has no network, and watches loads of the application URL for
 * failure. Blocked loads, received errors, a load still unfinished after 5 seconds and a page
 * whose script-loaded flag in shared preferences stays false all add to mErrorCount. Once the
 * count is at least 2, the next start of the application URL clears the cache. A page that ends
 * with the flag set puts the count back to 0. clearCache and onPageStarted reset the flag to
 * false, and background threads started by onPageFinished read it.
 */
package com.solrotix.fantasy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.logging.LogHelper;
import com.solrotix.fantasy.util.JavaScriptUtil;
import com.solrotix.fantasy.util.NetworkStatusCheck;
import com.solrotix.fantasy.util.SharedPreferenceHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class MainWebView extends BaseWebView {

	private static String TAG = "MainWebView";

    /**
     * Atomic because the UI thread and the timer and check threads started by the listener all
     * change it.
     */
    final AtomicInteger mErrorCount = new AtomicInteger();

	public MainWebView( Context context ) {
		super( context );

		init();
	}

	public MainWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public MainWebView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
		
		init();
	}
	
	@Override
	public void init() {

		setWebChromeClient( new WebChromeListener() );
		setWebViewClient( new WebViewListener() );
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
    }

	@Override
	public void onPause() {
		
		JavaScriptUtil.injectJavaScript("AppWrap.publish(\"applicationWillResignActive\")", this );
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		JavaScriptUtil.injectJavaScript("AppWrap.publish(\"applicationDidBecomeActive\")", this );
		
		super.onResume();
	}
	
	@Override
	public void loadUrl( String url ) {
        LogHelper.i(TAG, "loadUrl [" + url + "]");
		boolean isAppURL = url.startsWith(ESPNFantasyLMApplication.getSingleton().getApplicationUrl());
		ConnectivityManager connectivity = (ConnectivityManager) 
		        getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isConnected = false;
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // A connecting network counts as connected, so a load is tried while the link
                // comes up.
                if (info.isConnectedOrConnecting()) { 
                    isConnected = true;
                }
            }
        }
        if (!isConnected && isAppURL) {
			LogHelper.d( TAG, "Not connected (loadUrl)" );
            NetworkStatusCheck.getInstance().showNetworkError(getContext(), R.string.network_error_p3);
            mErrorCount.incrementAndGet();
		} else {
			LogHelper.d( TAG, "Connected (loadUrl)" );
			super.loadUrl( url );
		}
	}
	
	@Override
	public void clearCache(boolean includeDiskFiles) {
		LogHelper.d(TAG, "clearCache()");
		super.clearCache(includeDiskFiles);
		// Clearing the cache also marks the page script as not loaded, so the check in
		// onPageFinished runs again.
		SharedPreferenceHelper.putValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, false );
	}

	class WebChromeListener extends WebChromeClient {

		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {

            LogHelper.i( TAG, "Oh no! " + description );
            
            Toast.makeText( getContext(), "Oh no! " + description, Toast.LENGTH_SHORT ).show();
		}	

		@Override
		public void onConsoleMessage( String message, int lineNumber, String sourceID ) {
			LogHelper.i( "ChromeClient", "invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message );
			super.onConsoleMessage( message, lineNumber, sourceID );
		}
		
		@Override
		public boolean onConsoleMessage( ConsoleMessage cm ) {

			LogHelper.i( "ChromeClient", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId() );
			// Returning true marks the message as handled after logging it.
			return true;
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			LogHelper.d(TAG, "MaxAppCacheSize reached");
			// Grants exactly the space asked for: 4 MB used plus 1 MB needed sets the quota to 5
			// MB.
			quotaUpdater.updateQuota(totalUsedQuota + spaceNeeded);
		}

	}

	class WebViewListener extends WebViewClient {

        /**
         * Volatile because the timer and check threads started below read these while the UI
         * thread writes them.
         */
        volatile String mCurrentLoadingURL;
        volatile boolean mIsFinished;
        volatile boolean mErrorReceived;
		
		@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogHelper.i( TAG, "Oh no!! " + description );
            mErrorCount.incrementAndGet();
            // Makes the 5-second watchdog and onPageFinished skip their checks for this load,
            // since the error is already counted here.
            mErrorReceived = true;
            NetworkStatusCheck.getInstance().testNetworkStatus(getContext());
        }

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            mErrorReceived = false;

			boolean isApplicationUrl = ESPNFantasyLMApplication.getSingleton().getApplicationUrl().equals(url);
			if (isApplicationUrl) {
			    // Two or more errors since the last good load clear both memory and disk cache
			    // before the application page loads again.
			    if (mErrorCount.get() >= 2) {
			        webView.clearCache(true);
			    }
				// Marks the page script as not loaded for this load; the load counts as good only
				// if the flag is set to true again before the check in onPageFinished reads it.
				SharedPreferenceHelper.putValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, false );
			    mCurrentLoadingURL = url;
			    mIsFinished = false;
			} else {
			    // Only the application URL is tracked; for other pages onPageFinished finds no
			    // matching URL and starts no check.
			    mCurrentLoadingURL = null;
			}
			LogHelper.i( TAG, "onPageStarted [" + url + "]");
			// Watchdog: if neither onPageFinished nor onReceivedError has marked this load within
			// 5 seconds, the load counts as an error and a network test starts.
			new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        if (!mIsFinished && !mErrorReceived) {
                            mErrorCount.incrementAndGet();
                            NetworkStatusCheck.getInstance().testNetworkStatus( MainWebView.this.getContext());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
			}).start();
			super.onPageStarted(webView, url, favicon);
		}
		
		@Override
		public void onPageFinished( final WebView webView, final String url ) {

		    // After a received error, neither the check, the super call nor the log runs for this
		    // page.
		    if (!mErrorReceived) {
		        if (mCurrentLoadingURL != null && mCurrentLoadingURL.equals(url)) {
		            mIsFinished = true;
		            new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // A missing key reads as true, so without a stored flag the page
                            // counts as loaded and the count is reset.
                            boolean result = SharedPreferenceHelper.getValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, true );
                            if ( result == false) {
                                // Set to pending before each test. The later read treats success
                                // as a passed test.
                                SharedPreferenceHelper.putValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.NETWORK_STATUS, NetworkStatusCheck.NETWORK_TEST_PENDING );
                                NetworkStatusCheck.getInstance().testNetworkStatus( MainWebView.this.getContext());

                                // Gives the page 15 more seconds to set the flag before the second
                                // reading.
                                try { Thread.sleep(15000L); } catch (InterruptedException e) { e.printStackTrace(); }
                                result = SharedPreferenceHelper.getValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.JAVASCRIPT_LOADED, true );
                                if (result == false) {
                                    mErrorCount.incrementAndGet();
                                    SharedPreferenceHelper.putValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.NETWORK_STATUS, NetworkStatusCheck.NETWORK_TEST_PENDING );
                                    NetworkStatusCheck.getInstance().testNetworkStatus( MainWebView.this.getContext());
                                    
                                    // The test answers on another thread: wait until its result replaces the pending value.
                                    int status;
                                    do {
                                        try { Thread.sleep(100L); } catch (InterruptedException e) { e.printStackTrace(); }
                                        status = SharedPreferenceHelper.getValueSharedPrefs(getContext().getApplicationContext(), "com.solrotix.com.espn.fantasy.lm.network_test_status", NetworkStatusCheck.NETWORK_STATUS, NetworkStatusCheck.NETWORK_TEST_SUCCESS );
                                    } while (status == NetworkStatusCheck.NETWORK_TEST_PENDING);
                                    if (status == NetworkStatusCheck.NETWORK_TEST_SUCCESS) {    // JavaScript did not load although the network test is ok
                                        // This code runs on a background thread, so the error
                                        // display is posted to the view to run on the UI thread.
                                        webView.post( new Runnable() {
                                            
                                            @Override
                                            public void run() {                                                
                                                NetworkStatusCheck.getInstance().showNetworkError( MainWebView.this.getContext(), R.string.network_error_p2);                                               
                                            }
                                        });
                                    }
                                }   
                            }
                            // Only a loaded script resets the count; every failure path leaves it
                            // raised, ready for the cache clear in onPageStarted.
                            if ( result == true) {
                                mErrorCount.set(0);
                            }
                        }
                    }).start();
                }
                super.onPageFinished( webView, url );
		        LogHelper.i( TAG, "onPageFinished [" + url + "]");

            }
        }
		
		@Override
        public void onLoadResource(WebView webView, String url) {
			super.onLoadResource( webView, url );
			
			LogHelper.i( TAG, "onLoadResource [" + url + "]" );
		}
				
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String urlNewString ) {
			ConnectivityManager connectivity = (ConnectivityManager) 
	                getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean isConnected = false;
		    if (connectivity != null) {
		        NetworkInfo info = connectivity.getActiveNetworkInfo();
		        if (info != null) {
		            if (info.isConnectedOrConnecting()) { 
		                isConnected = true;
		            }
		        }
		    }
		    // Returning true cancels the navigation; returning false lets the web view load it
		    // itself, which does not pass through the loadUrl override, and offline every URL is
		    // blocked here, not only the application URL.
		    boolean shouldOverride = false;
		    if (isConnected) {
	            LogHelper.d( TAG, "Connected (shouldOverrideUrlLoading)" );
		    } else {
		        LogHelper.d( TAG, "Not connected (shouldOverrideUrlLoading)" );
		        NetworkStatusCheck.getInstance().showNetworkError(getContext(), R.string.network_error_p3);
		        mErrorCount.incrementAndGet();
		        shouldOverride = true;
		    }
		
		    return shouldOverride;
		}
	
	}

}

/*
 * A web view for viewing pages, set up the same way as the registration view. Its client shows the
 * view once a page finishes and toasts load errors, and its chrome client logs console output and
 * grants extra app cache space. Every constructor calls init, which installs both clients, so the
 * view gets them whether it is created in code or from a layout.
 */
package com.solrotix.fantasy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ViewerWebView extends BaseWebView {

	private static String TAG = "RegistrationWebView";
	
	public ViewerWebView( Context context ) {
		super( context );

		init();
	}	

	public ViewerWebView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		
		init();
	}
	
	public ViewerWebView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
				
		init();
	}
	
	@Override
	public void init() {		

		setWebViewClient( new WebViewListener() );		
		setWebChromeClient( new WebChromeListener() );
	}
	
	@Override
    protected void onDraw( Canvas canvas ) {
		
		// invalidate during onDraw queues the next draw, so drawing repeats continuously while the
		// view is on screen.
		invalidate();
		
		super.onDraw( canvas );
    }

	class WebViewListener extends WebViewClient {
		
		@Override
		public void onPageFinished( WebView view, String url ) {

			// Visibility is set on the view passed in, which is this view because init installs
			// the client on it; any finished page shows it.
			view.setVisibility( View.VISIBLE );
		}

		@Override
        public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
			
            Log.i( TAG, "Oh no! " + description );
            
            Toast.makeText( getContext(), "Oh no! " + description, Toast.LENGTH_SHORT ).show();
		}
	}

	class WebChromeListener extends WebChromeClient {

		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {

            Log.i( TAG, "Oh no! " + description );
            
            Toast.makeText( getContext(), "Oh no! " + description, Toast.LENGTH_SHORT ).show();
		}	

		@Override
		public void onConsoleMessage( String message, int lineNumber, String sourceID ) {
			Log.i( "ChromeClient", "invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message );
			super.onConsoleMessage( message, lineNumber, sourceID );
		}
		
		@Override
		public boolean onConsoleMessage( ConsoleMessage cm ) {

			Log.i( "ChromeClient", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId() );
			// Returns true after logging, so the console message counts as handled.
			return true;
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			Log.d(TAG, "MaxAppCacheSize reached");
			// The new quota is the used total plus the request: 6 MB used and 1 MB needed give 7
			// MB.
			quotaUpdater.updateQuota(totalUsedQuota + spaceNeeded);
		}
	}
}

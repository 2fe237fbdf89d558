/*
 * Accepts an activity and a web view but keeps neither, and has no fields or methods, so
 * constructing it has no effect.
 */
package com.solrotix.fantasy.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * "WebSocketInterface" of the main web view, added only below KitKat, whose web views have no
 * WebSocket of their own. The manifest's minSdkVersion 19 (KitKat) leaves no such device, so it
 * carries no sockets.
 */
public class WeberknechtWebSocketInterface {

    public WeberknechtWebSocketInterface(Activity activity, WebView webView) {
    }
}

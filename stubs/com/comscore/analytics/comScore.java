// Stand-in for comScore's old com.comscore.analytics.comScore API (the served comScore has only a
// newer API): nothing is measured; it keeps the context and whether the app is in front.
package com.comscore.analytics;

import android.content.Context;

/**
 * Static comScore calls the app makes.
 */
public class comScore {
    private static Context sAppContext;
    private static boolean sInForeground;

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    /**
     * comScore's library begins foreground usage measurement on this call.
     */
    public static void onEnterForeground() {
        sInForeground = true;
    }

    public static void onExitForeground() {
        sInForeground = false;
    }
}

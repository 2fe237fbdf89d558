// Stand-in for the Disney ID sign-in SDK's configuration: no sign-in service exists here, so the
// settings are only kept.
package com.disney.id.android;

import android.content.Context;

/**
 * Static settings of the sign-in session.
 */
public class DIDSessionConfig {
    private static String sEnv;
    private static boolean sDebug;
    private static String sLanguage;
    private static String sClientId;
    private static String sCssOverrideUrl;

    public static void setEnv(String env) {
        sEnv = env;
    }

    public static String getEnv() {
        return sEnv;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setLanguagePreference(String language) {
        sLanguage = language;
    }

    /**
     * Nothing to load here: there is no service configuration.
     */
    public static void loadConfig(Context context) {
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static void setCssOverrideUrl(String cssOverrideUrl) {
        sCssOverrideUrl = cssOverrideUrl;
    }
}

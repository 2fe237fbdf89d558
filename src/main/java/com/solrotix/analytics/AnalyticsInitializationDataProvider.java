package com.solrotix.analytics;

import java.util.List;

/**
 * Data that must be used to initialize {@link EspnAnalytics}
 */
public interface AnalyticsInitializationDataProvider {
    /**
     * @return the current language code for the app
     */
    String getCurrentLanguage();

    /**
     * @return the Omniture framework's app name
     */
    String getOmnitureAppName();

    /**
     * @return the channel name to send to Omniture
     */
    String getOmnitureChannel();

    /**
     * @return the SWID for the current user
     */
    String getSwid();

    /**
     * @return the login type for the current user
     */
    String getLoginType();

    /**
     * @return the current visitor ID
     */
    String getVisitorId();

    /**
     * @return true if the user has favorites set
     */
    boolean hasFavorites();

    /**
     * @return true if the user has alert preferences set up
     */
    boolean hasAlertPrefs();

    /**
     * @return true if the user is logged in
     */
    boolean isLoggedIn();

    /**
     * @return true if the user is a premium subscriber
     */
    boolean isPremiumUser();

    /**
     * @return the user's current edition
     */
    String getCurrentEdition();

    /**
     * @return the list of extra custom dimension strings
     */
    List<String> getExtraCustomDimensions();

    /**
     * @return the Nielsen App ID for the app
     */
    String getNielsenAppId();

    /**
     * @return true if Analytics should log debug entries
     */
    boolean isLoggingEnabled();
}

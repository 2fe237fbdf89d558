/*
 * Supplies analytics modules with app and user data through a lazily created singleton. Values
 * come from application constants, the locale and the user manager at each call, so a login or
 * premium change shows on the next read without resetting anything.
 */
package com.solrotix.fantasy.analytics;

import com.solrotix.analytics.AnalyticsInitializationDataProvider;
import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;

import java.util.List;
import java.util.Locale;

/**
 * The app's analytics data, read from the app's own state each time it is asked. What the app
 * holds no data for answers false or null.
 */
public class AnalyticsDataProvider implements AnalyticsInitializationDataProvider {

    private static AnalyticsDataProvider sInstance;

    /**
     * Created on the first call, and later calls return the same instance.
     */
    public static AnalyticsDataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsDataProvider();
        }
        return sInstance;
    }

    private EspnUserManager getUserManager() {
        // Looked up on every call instead of being cached, so the user manager of the current
        // application singleton is always used.
        return EspnUserManager.getInstance(ESPNFantasyLMApplication.getSingleton());
    }

    @Override
    public String getCurrentLanguage() {
        // Default locale language, such as "en". A locale change applies on the next call.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getOmnitureAppName() {
        return ESPNFantasyLMApplication.OMNITURE_APP_NAME;
    }

    @Override
    public String getOmnitureChannel() {
        return ESPNFantasyLMApplication.OMNITURE_CHANNEL;
    }

    @Override
    public String getSwid() {
        return getUserManager().getEspnCredentialSwid();
    }

    @Override
    public String getLoginType() {
        return null;
    }

    @Override
    public String getVisitorId() {
        return ESPNFantasyLMApplication.DEVICE_ID;
    }

    @Override
    public boolean hasFavorites() {
        return false;
    }

    @Override
    public boolean hasAlertPrefs() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return getUserManager().isLoggedIn();
    }

    @Override
    public boolean isPremiumUser() {
        return getUserManager().isPremiumUser();
    }

    @Override
    public String getCurrentEdition() {
        return null;
    }

    @Override
    public List<String> getExtraCustomDimensions() {
        return null;
    }

    @Override
    public String getNielsenAppId() {
        return null;
    }

    @Override
    public boolean isLoggingEnabled() {
        // Logging follows the application's IS_QA constant.
        return ESPNFantasyLMApplication.IS_QA;
    }
}

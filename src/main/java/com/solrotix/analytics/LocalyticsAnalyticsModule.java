/*
 * Forwards app lifecycle, screen and event tracking to the static Localytics methods. setData
 * stores the provider and sets the customer id from its SWID. onResume opens a session and then
 * writes custom dimensions read from that provider, so the dimensions stay unchanged until setData
 * has run once. onPause closes the session and uploads at once.
 */
package com.solrotix.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LocalyticsAnalyticsModule implements AnalyticsModule, AnalyticsInitializationDataConsumer {
    private final List<String> mCustomDimensions = new ArrayList<>();

    /**
     * Read again on every resume, so values the provider changes show up at the next onResume.
     */
    private AnalyticsInitializationDataProvider mDataProvider;
    private String mSwid;

    public LocalyticsAnalyticsModule(Context context) {

    }

    /**
     * populate the data that need to be fed to the tracking frame work
     *
     * @param context  The context
     * @param provider The provider of the data for analytics
     */
    @Override
    public void setData(Context context, AnalyticsInitializationDataProvider provider) {
        // The provider must be non-null here; the manager passes only a non-null provider to
        // setData.
        mSwid = provider.getSwid();
        Localytics.setCustomerId(mSwid);

        mDataProvider = provider;
    }

    @Override
    public void onResume(Context context) {
        Localytics.openSession();
        addCustomDimensions(context);
    }

    /**
     * adds local dimensions for datapoints updated less frequently
     */
    public void addCustomDimensions(Context context) {
        // only add dimensions if the provider exists, otherwise leave stale data
        if (mDataProvider!=null) {
            // day of week
            if(!TextUtils.isEmpty(AnalyticsUtils.getCurrentDayOfWeek())) {
                Localytics.setCustomDimension(0, String.valueOf(AnalyticsUtils.getCurrentDayOfWeek()));
            }

            // login type
            String loginType = mDataProvider.getLoginType();
            // A null or empty login type is reported as "Logged Out".
            if (TextUtils.isEmpty(loginType)) {
                loginType = "Logged Out";
            }
            Localytics.setCustomDimension(1, loginType);
            // favorites and alerts
            Localytics.setCustomDimension(2, mDataProvider.hasFavorites() ? "Yes" : "No");
            Localytics.setCustomDimension(3, mDataProvider.hasAlertPrefs() ? "Yes" : "No");

            String subscriberType;
            // A logged-in premium user is "Insider", a logged-in non-premium user is "Free", and
            // any logged-out user is "Trial", whatever isPremiumUser returns.
            if (mDataProvider.isLoggedIn()) {
                if (mDataProvider.isPremiumUser()) {
                    subscriberType = "Insider";
                } else {
                    subscriberType = "Free";
                }
            } else {
                subscriberType = "Trial";
            }

            Localytics.setCustomDimension(4, subscriberType);

            // Orientation : Landscape
            Localytics.setCustomDimension(5, "Orientation : " + AnalyticsUtils.getCurrentOrientation(context));
            // AppNamePlatform : Phone/Tablet
            Localytics.setCustomDimension(6, "AppNamePlatform : " + AnalyticsUtils.getCurrentPlatform(context));
            // Logged In / Logged Out
            Localytics.setCustomDimension(7, mDataProvider.isLoggedIn() ? "Logged In" : "Logged Out");
            // Indices 8 and 9 are not written here. A null edition is sent as the text "edition :
            // null".
            Localytics.setCustomDimension(10, "edition : " + mDataProvider.getCurrentEdition());

            // extra dimensions start at index 11
            int i = 11;
            // The extras fill consecutive slots from 11, so a list of two strings sets 11 and 12.
            // A null list sets nothing beyond 10.
            List<String> dimensions = mDataProvider.getExtraCustomDimensions();
            if (dimensions!=null) {
                for (String dimension: dimensions) {
                    Localytics.setCustomDimension(i, dimension);
                    i++;
                }
            }
        }
    }

    @Override
    public void onPause(Context context) {
        // The session is closed before uploading, so the close is part of the data sent.
        Localytics.closeSession();
        Localytics.upload();
    }

    @Override
    public void trackPage(Context context, String pageName, Map<String, String> pageContext) {
        // Only the screen name reaches Localytics; the page context map is not used.
        Localytics.tagScreen(pageName);
    }

    @Override
    public void trackEvent(Context context, String eventName, Map<String, String> attributes, int customerValueIncreases) {
        Localytics.tagEvent(eventName, attributes, customerValueIncreases);
    }

    @Override
    public void upload() {
        Localytics.upload();
    }
}

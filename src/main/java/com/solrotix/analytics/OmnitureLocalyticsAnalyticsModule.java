/*
 * Combines two tracking modules behind one AnalyticsModule. Each lifecycle, page, event and upload
 * call goes unchanged to mOmniture and then to mLocalytics, and the class holds no other state.
 */
package com.solrotix.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Hands every call to both the Omniture and the Localytics module, Omniture first.
 */
class OmnitureLocalyticsAnalyticsModule implements AnalyticsModule {

    private final OmnitureAnalyticsModule mOmniture;
    private final LocalyticsAnalyticsModule mLocalytics;

    /**
     * Neither module is checked here, so a null one fails at the first forwarded call.
     */
    public OmnitureLocalyticsAnalyticsModule(OmnitureAnalyticsModule omniture, LocalyticsAnalyticsModule localytics) {
        mOmniture = omniture;
        mLocalytics = localytics;
    }

    @Override
    public void onResume(Context context) {
        // Calls run one after the other, so an exception from the first module keeps the second
        // from receiving that call.
        mOmniture.onResume(context);
        mLocalytics.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        mOmniture.onPause(context);
        mLocalytics.onPause(context);
    }

    @Override
    public void trackPage(Context context, String pageName, Map<String, String> pageContext) {
        mOmniture.trackPage(context, pageName, pageContext);
        mLocalytics.trackPage(context, pageName, pageContext);
    }

    @Override
    public void trackEvent(Context context, String eventName, Map<String, String> attributes, int customerValueIncreases) {
        mOmniture.trackEvent(context, eventName, attributes, customerValueIncreases);
        mLocalytics.trackEvent(context, eventName, attributes, customerValueIncreases);
    }

    @Override
    public void upload() {
        mOmniture.upload();
        mLocalytics.upload();
    }
}

/*
 * Supplies an onboarding helper with this app's values, as a lazily created singleton: logo,
 * background color, a one-entry welcome list, localized button texts, and a client ID and CSS read
 * from string resources. The login, register and connect URLs are returned as null. Of the
 * lifecycle hooks, only onActivityDestroy does anything, sending a local broadcast.
 */
package com.solrotix.fantasy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.lm.R;
import com.solrotix.onboarding.espnonboarding.AbstractOnboardingHelper;
import com.solrotix.onboarding.espnonboarding.EspnOnboarding;
import com.solrotix.onboarding.espnonboarding.WelcomeImagePhoto;

import java.util.ArrayList;
import java.util.List;

public class OnboardingListener extends AbstractOnboardingHelper {
    private static String TAG = "OnboardingListener";
    private static OnboardingListener mInstance;
    private boolean isInStaging;

    public static OnboardingListener getInstance() {
        if (mInstance == null) {
            mInstance = new OnboardingListener();
        }

        return mInstance;
    }


    public void onTrackPage(String title) {

    }

    public void onActivityPause(Context context) {
    }

    public void onActivityResume(Context context) {
    }

    @Override
    public void onActivityDestroy(Context context) {
        // The broadcast goes through the onboarding library's application context and reaches only
        // receivers registered with LocalBroadcastManager in this process for the
        // START_LANDING_INTENT action.
        Intent intent = new Intent("START_LANDING_INTENT");
        LocalBroadcastManager.getInstance(EspnOnboarding.getInstance()
                .getApplicationContext())
                .sendBroadcast(intent);
    }

    public String getLoginUrl() {
        return null;
    }

    @Override
    public String getRegisterUrl() {
        return null;
    }

    @Override
    public Uri getFacebookConnectUrl() {
        return null;
    }

    public int getLogoResource() {

        return R.drawable.splash_logo;
    }

    public List<WelcomeImagePhoto> getWelcomeImagePhotos() {
        ArrayList<WelcomeImagePhoto> welcomeImagePhotos = new ArrayList<WelcomeImagePhoto>();
        // The welcome list holds one entry built from the app background color resource, the same
        // one getColorResource returns.
        WelcomeImagePhoto welcomeImagePhoto = new WelcomeImagePhoto(R.color.app_bg);
        welcomeImagePhotos.add(welcomeImagePhoto);
        return welcomeImagePhotos;
    }

    public boolean shouldUseLaterText() {
        return true;
    }

    @Override
    public void onOptIn(String value) {

    }

    /**
     * Both values are read with the caller's context, so they follow its current resources and
     * locale.
     */
    public String getDisneyIDClientID(Context context) {
        return context.getString(R.string.CLIENT_ID);
    }

    public String getDisneyIDCSS(Context context) {

        return context.getString(R.string.css_override);
    }

    @Override
    public int getColorResource() {
        return R.color.app_bg;
    }

    @Override
    public String getRegisterButtonText() {
        // Button texts are read through the application singleton, so they need no caller context.
        return ESPNFantasyLMApplication.getSingleton().getResourceString(R.string.sign_up);
    }

    @Override
    public String getLoginButtonText() {
        return ESPNFantasyLMApplication.getSingleton().getResourceString(R.string.log_in);
    }

}

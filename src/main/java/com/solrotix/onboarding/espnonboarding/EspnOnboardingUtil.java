package com.solrotix.onboarding.espnonboarding;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.disney.id.android.DIDGuest;
import com.solrotix.data.EspnDataModule;

/**
 * Utility class for {@link EspnOnboarding}
 */

public class EspnOnboardingUtil {

    private static final String PARAM_LANG = "lang";

    /**
     * Will set the passed in {@link View.OnClickListener} to {@link View} components
     * using Ids for Views on Onboarding Layout.
     *
     * @param container view holding the onboarding layout
     * @param listener  click listener for the buttons
     */
    public static void setupButtons(View container, View.OnClickListener listener) {
        // Does nothing before EspnOnboarding is initialized. A listener is set only on views found
        // in container, so a layout may omit any of them.
        EspnOnboarding onboarding = EspnOnboarding.getInstance();
        if (onboarding != null) {
            AbstractOnboardingHelper helper = onboarding.getListener();

            Button loginBtn = (Button) container.findViewById(R.id.btn_signin);
            Button registerBtn = (Button) container.findViewById(R.id.btn_get_started);
            TextView laterTxt = (TextView) container.findViewById(R.id.tv_start_trial);

            if (loginBtn != null) {
                loginBtn.setOnClickListener(listener);
            }

            if (laterTxt != null) {
                laterTxt.setOnClickListener(listener);
                // The later label keeps its click listener even when shouldUseLaterText hides it.
                if (helper.shouldUseLaterText()) {
                    laterTxt.setVisibility(View.VISIBLE);
                } else {
                    laterTxt.setVisibility(View.GONE);
                }
            }

            if (registerBtn != null) {
                registerBtn.setOnClickListener(listener);
            }
        }
    }

    /**
     * Appends the lang param for the user's localization to the url.
     *
     * @param url the url we need to add the lang param to
     * @return the url with the lang param
     */
    public static String appendLangToUrl(String url) {
        Uri uri = Uri.parse(url);

        // The language comes from the user's localization, limited to English or Spanish.
        String lang = EspnUserManager.getLocalization(BaseSupportedLocalization.ENGLISH, BaseSupportedLocalization.SPANISH).getLanguage();

        // Existing query parameters are kept and lang is added last; for example, path?b=1 becomes
        // path?b=1&lang= followed by the language.
        uri = uri.buildUpon().appendQueryParameter(PARAM_LANG, lang).build();
        return uri.toString();
    }

    /**
     * Saves the SWID and S2 from the {@link DIDGuest} singleton to the EspnDataModule and cookie manager.
     */
    public static void updateCookieAndDataModule() {
        // Does the same steps as addGuestToUserManager in AbstractOnboardingHelper. It needs an
        // initialized EspnOnboarding and a DID guest with a token.
        final EspnDataModule dataModule = EspnDataModule.getInstance();
        final DIDGuest guest = DIDGuest.getInstance();
        final Context context = EspnOnboarding.getInstance().getApplicationContext();
        final String swid = guest.getToken().getSWID();
        final String s2 = guest.getS2();

        dataModule.setSwid(context, swid);
        dataModule.setAuthToken(context, s2);
        dataModule.setBlueCookie(context, null);

        if (guest.hasProfile()) {
            dataModule.setUserGenderByNumber(context, guest.getProfile().getGender());
            dataModule.setUserAge(context, guest.getProfile().getDateOfBirth(), "yyyy-MM-dd");
            dataModule.setUsername(context, guest.getProfile().getUsername());
        }

        // Make sure cookies are refreshed since the s2 changes
        EspnCookieManager.updateDIDCookies();
    }

}

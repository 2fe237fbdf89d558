/*
 * Each constant carries its language code, returned by getLanguage, and getValue returns the
 * constant itself to satisfy EspnUserManager.BaseSupportedLanguage.
 */
package com.solrotix.onboarding.espnonboarding;

/**
 * The languages the onboarding supports, by language code.
 */
public enum BaseSupportedLocalization implements EspnUserManager.BaseSupportedLanguage {
    ENGLISH("en"),
    SPANISH("es");

    private final String mLanguage;

    BaseSupportedLocalization(String language) {
        mLanguage = language;
    }

    @Override
    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public BaseSupportedLocalization getValue() {
        return this;
    }
}

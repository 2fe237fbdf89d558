/*
 * Immutable holder for one resource id, set at construction and read back unchanged through
 * getImageResource.
 */
package com.solrotix.onboarding.espnonboarding;

/**
 * An image shown on the onboarding screen, by resource id.
 */
public class WelcomeImagePhoto {

    private final int mImageResource;

    public WelcomeImagePhoto(int imageResource) {
        mImageResource = imageResource;
    }

    public int getImageResource() {
        return mImageResource;
    }
}

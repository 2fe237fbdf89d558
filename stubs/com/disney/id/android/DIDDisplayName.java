// Stand-in for the Disney ID sign-in SDK's display name: only the getter the app reads.
package com.disney.id.android;

/**
 * Display name of the guest.
 */
public class DIDDisplayName {
    private final String mDisplayName;

    DIDDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}

// Stand-in for the Disney ID sign-in SDK's guest: no sign-in service exists here, so the guest
// starts signed out and only setGuest (called by tests, playing the service's part) fills it.
package com.disney.id.android;

import org.json.JSONArray;

/**
 * The signed-in guest, a singleton. Its token is never null; the token's SWID is null while
 * nobody is signed in.
 */
public class DIDGuest {
    private static final DIDGuest sInstance = new DIDGuest();

    private DIDToken mToken = new DIDToken(null);
    private String mS2;
    private DIDProfile mProfile;
    private DIDDisplayName mDisplayName;
    private JSONArray mEntitlements;

    private DIDGuest() {
    }

    public static DIDGuest getInstance() {
        return sInstance;
    }

    public synchronized DIDToken getToken() {
        return mToken;
    }

    public synchronized String getS2() {
        return mS2;
    }

    public synchronized boolean hasProfile() {
        return mProfile != null;
    }

    public synchronized DIDProfile getProfile() {
        return mProfile;
    }

    public synchronized DIDDisplayName getDisplayName() {
        return mDisplayName;
    }

    public synchronized JSONArray getEntitlementsJSONArray() {
        return mEntitlements;
    }

    /**
     * Fills the guest as the sign-in service would; the display name is the profile's username.
     */
    public synchronized void setGuest(String swid, String s2, DIDProfile profile, JSONArray entitlements) {
        mToken = new DIDToken(swid);
        mS2 = s2;
        mProfile = profile;
        mDisplayName = profile != null ? new DIDDisplayName(profile.getUsername()) : null;
        mEntitlements = entitlements;
    }

    /**
     * Signs the guest out.
     */
    public synchronized void clear() {
        setGuest(null, null, null, null);
    }
}

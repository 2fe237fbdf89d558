// Stand-in for the Disney ID sign-in SDK's session: no sign-in service exists here; login and
// registration open nothing and sign nobody in, logout clears the guest.
package com.disney.id.android;

import android.content.Context;
import android.util.Log;

/**
 * Sign-in session reporting to a {@link DIDSessionDelegate}.
 */
public class DIDSession {
    private static final String TAG = "DIDSession";

    private final DIDSessionDelegate mDelegate;
    private boolean mStarted;

    public DIDSession(Context context, DIDSessionDelegate delegate) {
        mDelegate = delegate;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * Never throws here; the SDK opens its login screen on this call.
     */
    public void launchLogin() throws DIDException {
        Log.i(TAG, "launchLogin: no sign-in service here, nobody is signed in");
    }

    public void launchSocialRegistration() {
        Log.i(TAG, "launchSocialRegistration: no sign-in service here, nobody is signed in");
    }

    public void logout() {
        DIDGuest.getInstance().clear();
        mDelegate.onLogout();
    }

    /**
     * Does nothing: there is no service to migrate the credential to.
     */
    public void migrateFromBlueCookie(String blueCookie) {
    }
}

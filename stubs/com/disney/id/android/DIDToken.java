// Stand-in for the Disney ID sign-in SDK's guest token: only the SWID the app reads.
package com.disney.id.android;

/**
 * Token of the guest; its SWID is null while nobody is signed in.
 */
public class DIDToken {
    private final String mSwid;

    DIDToken(String swid) {
        mSwid = swid;
    }

    public String getSWID() {
        return mSwid;
    }
}

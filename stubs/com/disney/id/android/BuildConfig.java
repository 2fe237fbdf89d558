// Stand-in for the Disney ID sign-in SDK's BuildConfig: only the DEBUG flag the app reads.
package com.disney.id.android;

/**
 * Build flags of the sign-in SDK stand-in.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}

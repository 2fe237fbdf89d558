// Stand-in for Fabric's entry point (crash reporting SDK, not served here): it only keeps the kits.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Starts the given kits; here it keeps them.
 */
public class Fabric {
    private static Kit[] sKits = new Kit[0];

    public static void with(Context context, Kit... kits) {
        // In this stub, with only keeps the kits, unlike Fabric, which initializes them.
        sKits = kits;
    }
}

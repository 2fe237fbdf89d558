// Stand-in for the ad SDK's AdView: ads are not rebuilt here; only the type the app names.
package com.solrotix.adsdk;

/**
 * A loaded ad.
 */
public class AdView {
}

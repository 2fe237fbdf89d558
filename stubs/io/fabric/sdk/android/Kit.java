// Stand-in for Fabric's Kit type (crash reporting SDK, not served here).
package io.fabric.sdk.android;

/**
 * A component started through {@link Fabric#with}.
 */
public abstract class Kit {
}

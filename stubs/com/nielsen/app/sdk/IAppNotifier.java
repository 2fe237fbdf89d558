// Stand-in for the Nielsen app SDK's event callback (not served).
package com.nielsen.app.sdk;

/**
 * Receives the events of an {@link AppSdk}.
 */
public interface IAppNotifier {

    void onAppSdkEvent(long unixTime, int eventCode, String description);
}

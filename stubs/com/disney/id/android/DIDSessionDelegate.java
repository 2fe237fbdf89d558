// Stand-in for the Disney ID sign-in SDK's session callbacks: the ones the app's helper overrides.
package com.disney.id.android;

/**
 * Receives the events of a {@link DIDSession}.
 */
public interface DIDSessionDelegate {

    void onLogin();

    void onCreate();

    void onLogout();

    void onLowTrust();

    void onReauth();

    void onRefresh();

    void onUpdate(String message);

    void onOptIn(String message);

    void onForceTokenRefreshSuccess();

    void onForceTokenRefreshFailure(DIDException exception);

    void onRefreshGuestDataSuccess();

    void onRefreshGuestDataFailure(DIDException exception);

    void onLoginBlueSuccess();

    void onLoginBlueFailure(DIDException exception);

    void onClose();

    void onError(DIDException exception);
}

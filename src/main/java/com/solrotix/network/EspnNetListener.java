package com.solrotix.network;

/**
 * Receives the outcome of a request made through {@link EspnNetworkManager}, on the main thread.
 */
public interface EspnNetListener {

    /**
     * Called once the request has finished; mSuccess and mResponse of the request carry the result.
     *
     * @param request the finished request
     */
    void onNetworkResponse(EspnNetRequest request);
}

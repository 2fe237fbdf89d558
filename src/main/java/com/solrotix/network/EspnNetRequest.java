/*
 * Holds one GET's input and output. The URL comes in through the constructor, EspnNetworkManager
 * overwrites mSuccess and mResponse when the fetch runs, and then hands this same object to
 * mListener.
 */
package com.solrotix.network;

import android.content.Context;

/**
 * One HTTP GET for {@link EspnNetworkManager}: the URL to fetch and, once finished, its result.
 */
public class EspnNetRequest {

    /**
     * The URL fetched.
     */
    public String mUrl;

    /**
     * Whether the request may show dialogs. Nothing in this library shows one; kept for callers
     * that switch it off.
     */
    public boolean mAllowDialogs = true;

    /**
     * True once the server answered with a 2xx status.
     */
    public boolean mSuccess;

    /**
     * The body of the answer, or null when there was none.
     */
    public String mResponse;

    /**
     * Package-private, so only the manager reads it; when it is null the manager still fetches but
     * reports to nobody.
     */
    final EspnNetListener mListener;

    /**
     * @param context     the caller's context (not held)
     * @param listener    told on the main thread when the request has finished
     * @param url         the URL to fetch
     * @param requestType the caller's kind of request; every request is a GET
     */
    public EspnNetRequest(Context context, EspnNetListener listener, String url, int requestType) {
        // The context and the request type are accepted but not stored.
        mListener = listener;
        mUrl = url;
    }
}

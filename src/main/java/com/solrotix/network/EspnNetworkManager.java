/*
 * Singleton that runs each request's fetch on one of two daemon worker threads and then posts the
 * listener call to the main looper. The fetch writes its results straight into the request object,
 * so the listener reads them off the request it gets back. At most two fetches run at once, and
 * the rest wait in the executor's queue.
 */
package com.solrotix.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs {@link EspnNetRequest}s as HTTP GETs on background threads and reports each one to its
 * listener on the main thread.
 */
public class EspnNetworkManager {

    private static final String TAG = "EspnNetworkManager";

    /**
     * Used for both the connect and the read timeout, so a stalled server can hold a worker for up
     * to 15 seconds in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final EspnNetworkManager sInstance = new EspnNetworkManager();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Daemon threads, so a pending request never keeps the process alive.
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private EspnNetworkManager() {
    }

    public static EspnNetworkManager getInstance() {
        return sInstance;
    }

    /**
     * Fetches the request's URL off the main thread. The body goes into mResponse and mSuccess is
     * set for a 2xx status; a failed connection or an error status leaves mSuccess false. The
     * request's listener is then called on the main thread.
     *
     * @param context the caller's context (not held)
     * @param request the request to run
     */
    public void makeRequest(Context context, final EspnNetRequest request) {
        // Bound to the main looper on every call, so the callback lands on the main thread
        // whichever thread called makeRequest.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(request);
                // Posted only after fetch returns, so the listener always sees the final mSuccess
                // and mResponse.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.mListener != null) {
                            request.mListener.onNetworkResponse(request);
                        }
                    }
                });
            }
        });
    }

    private void fetch(EspnNetRequest request) {
        // Cleared first so that a request object used again carries no result from an earlier run
        // when this run fails.
        request.mSuccess = false;
        request.mResponse = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.mUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            // An error status still yields a body from the error stream, so mResponse can be
            // filled while mSuccess stays false; for example, a 404 keeps its error page as the
            // response.
            InputStream body = success ? connection.getInputStream() : connection.getErrorStream();
            if (body != null) {
                request.mResponse = readBody(body);
            }
            request.mSuccess = success;
        } catch (IOException | RuntimeException e) {
            // Every failure, runtime errors included, ends here with mSuccess still false, and the
            // listener is still called afterwards.
            Log.w(TAG, "request failed (" + request.mUrl + "): " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes the whole body as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Closed in finally so that the stream is released even when a read throws.
            in.close();
        }
    }
}

/*
 * Checks whether the app's status-check URL can be reached, working in the background and reacting
 * on the main thread. testNetworkStatus builds a request, and makeRequest runs it on the AsyncTask
 * thread pool. The background step turns the HTTP exchange into a result code; onPostExecute
 * stores success or failure in shared preferences and, on failure, shows one non-cancelable error
 * dialog. Requests that cannot be started are queued and started after a later check completes.
 * The singleton, the dialog flag and the dialog are shared by all callers.
 */
package com.solrotix.fantasy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.solrotix.fantasy.ESPNFantasyLMApplication;
import com.solrotix.fantasy.activity.MainFragment;
import com.solrotix.fantasy.lm.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkStatusCheck {

    private static final String TAG = "NetworkStatusCheck";

    /**
     * Public status values written to shared preferences under NETWORK_STATUS.
     */
    public static final int NETWORK_TEST_SUCCESS = 0;
    public static final int NETWORK_TEST_PENDING = 1;
    public static final int NETWORK_TEST_FAILED = 2;
    private static final int HTTP_STATUS_OK = 200;

    /**
     * Internal outcome codes for one check; any code other than successful leads to the error
     * dialog.
     */
    private static final int TEST_RESULT_SUCCESSFUL = 0;
    private static final int TEST_RESULT_TIMEOUT = 1;
    private static final int TEST_RESULT_BAD_DATA = 2;
    private static final int TEST_RESULT_GENERAL_FAILURE = 4;

    private static NetworkStatusCheck sInstance;

    /**
     * Static flag that stops a second failure from stacking another dialog; Try Again or
     * cancelNetworkError clears it.
     */
    private static boolean mErrorDialogDisplayed;
    private static AlertDialog mErrorDialog;

    public static final String JAVASCRIPT_LOADED = "javascriptLoaded";
    public static final String NETWORK_STATUS = "networkStatus";

    /**
     * Tasks are added after they start and removed in onPostExecute; each list is guarded by
     * synchronizing on itself.
     */
    private final ArrayList<AsyncTask<NetTestRequest, Object, NetTestRequest>> mRunningTasks = new ArrayList<AsyncTask<NetTestRequest, Object, NetTestRequest>>();
    private final ArrayList<NetTestRequest> mQueuedRequests = new ArrayList<NetTestRequest>();

    private NetworkStatusCheck() {

    }

    /**
     * Created on first use; every later call returns the same instance, so the task and queue
     * lists are shared.
     */
    public static NetworkStatusCheck getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkStatusCheck();
        }

        return sInstance;
    }

    public void testNetworkStatus(final Context context) {
        NetTestRequest req = new NetTestRequest(context, ESPNFantasyLMApplication.getSingleton().getStatusCheckUrl());
        makeRequest(context, req);
    }

    private void makeRequest(final Context context, final NetTestRequest req) {
        // NetTestRequest does not override equals, so this matches only the same object, which is
        // what the retry path passes in.
        if (mQueuedRequests.contains(req)) {
            mQueuedRequests.remove(req);
        }

        final AsyncTask<NetTestRequest, Object, NetTestRequest> statusTask = new AsyncTask<NetTestRequest, Object, NetTestRequest>() {

            @Override
            protected NetTestRequest doInBackground(NetTestRequest... params) {
                NetTestRequest request = params[0];

                if (isCancelled()) {
                    return null;
                }

                // Any exception from the connection, including a bad URL or a socket timeout,
                // becomes a general failure here instead of escaping the background thread.
                try {
                    request.mResult = getConnectionResultFromUrl(context, request.mUrl);
                } catch (Exception e) {
                    request.mResult = TEST_RESULT_GENERAL_FAILURE;
                }

                return request;
            }

            @Override
            protected void onPostExecute(NetTestRequest result) {
                // Removes this task before handling the result, so the list holds only tasks still
                // in flight.
                synchronized (mRunningTasks) {
                    mRunningTasks.remove(this);
                }

                if (!isCancelled()) {
                    if (result != null) {
                        // Example: a 504 response gives the timeout code and the p1 message, while
                        // a 404 or a thrown exception gives the general failure code and the p4
                        // message. In every failure case the failed status is stored.
                        if (result.mResult != TEST_RESULT_SUCCESSFUL) {
                            switch (result.mResult) {
                                case TEST_RESULT_TIMEOUT:
                                    showNetworkError(context, R.string.network_error_p1);
                                    break;
                                case TEST_RESULT_BAD_DATA:
                                    showNetworkError(context, R.string.network_error_p4);
                                    break;
                                default:
                                    showNetworkError(context, R.string.network_error_p4);
                                    break;
                            }

                            SharedPreferenceHelper.putValueSharedPrefs(
                                    context.getApplicationContext(),
                                    "com.solrotix.com.espn.fantasy.lm.network_test_status",
                                    NETWORK_STATUS, NETWORK_TEST_FAILED);
                        } else {
                            SharedPreferenceHelper.putValueSharedPrefs(
                                    context.getApplicationContext(),
                                    "com.solrotix.com.espn.fantasy.lm.network_test_status",
                                    NETWORK_STATUS,
                                    NETWORK_TEST_SUCCESS);
                        }
                    }

                    // After each finished, uncancelled check, the oldest queued request is
                    // started, and makeRequest takes it off the queue.
                    synchronized (mQueuedRequests) {
                        if (mQueuedRequests.size() > 0) {
                            NetTestRequest reqToRun = mQueuedRequests.get(0);

                            if (reqToRun != null) {
                                makeRequest(context, reqToRun);
                            }
                        }
                    }
                }
            }

        };

        try {
            AsyncTask<NetTestRequest, Object, NetTestRequest> runningTask;

            // executeOnExecutor returns the same task object, which onPostExecute later removes as
            // this.
            runningTask = statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);

            synchronized (mRunningTasks) {
                mRunningTasks.add(runningTask);
            }
        } catch (Exception e) {
            // queue request to try again later
            synchronized (mQueuedRequests) {
                // If the executor rejects the task, the request waits here until another check
                // completes and starts it.
                mQueuedRequests.add(req);
            }
        }
    }

    /**
     * errorDescription is a string resource id; the context is used both to resolve the message
     * and to build the dialog.
     */
    public void showNetworkError(Context context, int errorDescription) {
        Log.d(TAG, "showNetworkError: mErrorDialogDisplayed: " + mErrorDialogDisplayed);

        // Only the first failure shows a dialog; later ones are dropped until the flag is cleared.
        if (!mErrorDialogDisplayed) {
            mErrorDialogDisplayed = true;

            // show a clean look with splash screen.
            MainFragment.getWebAppInterface().showSplashPage();

            AlertDialog.Builder networkBuilder = new AlertDialog.Builder(context);
            networkBuilder.setTitle("Network Error");
            networkBuilder.setMessage(context.getString(errorDescription));
            // Try Again clears the flag and the stored dialog before reloading, so a failure from
            // the reload can show a fresh dialog.
            networkBuilder.setNeutralButton("Try Again",
                    new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mErrorDialogDisplayed = false;
                            mErrorDialog = null;
                            Log.d(TAG, "showNetworkError (Try Again): mErrorDialogDisplayed: "
                                    + mErrorDialogDisplayed);
                            MainFragment.getWebAppInterface().doReload();
                            dialog.dismiss();
                        }
                    });
            // Not cancelable, so only Try Again or cancelNetworkError close it.
            networkBuilder.setCancelable(false);

            mErrorDialog = networkBuilder.show();
        }
    }

    /**
     * Clears the flag even when no dialog is stored, so the next failure can show one again.
     */
    public void cancelNetworkError() {
        Log.d(TAG, "showNetworkError (Cancel): mErrorDialogDisplayed: " + mErrorDialogDisplayed);

        if (mErrorDialog != null) {
            mErrorDialog.cancel();
        }

        mErrorDialogDisplayed = false;
    }


    /**
     * Carries the URL into the background step and the result code out of it; the same object is
     * handed to onPostExecute.
     */
    private class NetTestRequest {
        public String mUrl;
        public int mResult;
        private final Context mContext;

        public NetTestRequest(Context context, String url) {
            mContext = context;
            mUrl = url;
        }
    }

    /**
     * Opens and connects a GET connection with 5000 ms connect and read timeouts and caching off;
     * URI and IO failures go to the caller.
     */
    private static HttpURLConnection generateConnectionToUrl(URL url) throws Exception {
        HttpURLConnection conn = null;

        try {
            Proxy proxyToUse = null;

            // need to get the latest proxy information
            ProxySelector selector = ProxySelector.getDefault();
            // The default selector is asked on each call, so a changed proxy setting is picked up;
            // the first proxy it lists is used.
            List<Proxy> proxies = selector.select(url.toURI());

            if ((proxies != null) && (proxies.size() > 0)) {
                Log.d(TAG, "returned [" + proxies.size() + "] proxies");
                proxyToUse = proxies.get(0);
            } else {
                Log.d(TAG, "returned no proxies");
            }

            // Open a HTTP connection to the URL
            conn = (HttpURLConnection) url.openConnection(proxyToUse);

            conn.setReadTimeout(5000 /* milliseconds */);
            conn.setConnectTimeout(5000 /* milliseconds */);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            Log.d(TAG, "starting connection to: " + url.toString());
            conn.connect();

        } catch (URISyntaxException urie) {
            throw urie;
        } catch (IOException ioe) {
            throw ioe;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return conn;
    }

    /**
     * Reads in 1024-byte chunks until the stream reports its end, so the whole body is held in
     * memory.
     */
    private static byte[] getByteArrayFromStream(Context context, InputStream is)
            throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int size = 1024;
        int bytes;
        byte buf[] = new byte[size];

        while ((bytes = is.read(buf, 0, size)) != -1) {
            bos.write(buf, 0, bytes);
        }

        return bos.toByteArray();
    }

    /**
     * check for bad data by check if the return data is null
     */
    private static int getConnectionResultFromUrl(Context context, String urlString)
            throws Exception {

        // Starts as a general failure, so any status other than 200, 408 or 504 keeps that code.
        HttpURLConnection conn = null;
        InputStream is = null;
        byte[] firstResponse = null;
        String result = null;
        int status;
        int nResult = TEST_RESULT_GENERAL_FAILURE;

        try {
            URL url = new URL(urlString);
            conn = generateConnectionToUrl(url);
            status = conn.getResponseCode();

            Log.d(TAG, "received response: " + status);

            // A 200 response body is read fully and decoded as UTF-8 before success is set.
            if (status == HTTP_STATUS_OK) {
                is = conn.getInputStream();
                firstResponse = getByteArrayFromStream(context, is);

                result = new String(firstResponse, "UTF-8");
                Log.d(TAG, "received result: " + result);

                if (result != null) {
                    nResult = TEST_RESULT_SUCCESSFUL;
                } else {
                    nResult = TEST_RESULT_BAD_DATA;
                }
            } else {
                switch (status) {
                    case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        nResult = TEST_RESULT_TIMEOUT;
                    default:
                        // do nothing
                        break;
                }
            }

        } catch (OutOfMemoryError oome) {
            // An out-of-memory error while buffering the body becomes a general failure instead of
            // being rethrown.
            System.gc();
            nResult = TEST_RESULT_GENERAL_FAILURE;

        } catch (Exception e) {
            throw e;
        } finally {
            // The stream and the connection are closed on every path, including a rethrown
            // exception.
            if (is != null) {
                // close the input stream
                is.close();
            }

            if (conn != null) {
                // close the connection
                conn.disconnect();
            }
        }

        return nResult;
    }
}

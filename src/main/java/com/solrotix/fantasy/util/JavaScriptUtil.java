package com.solrotix.fantasy.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class JavaScriptUtil {
    private static String TAG = "JavaScriptUtil";

    /**
     * Injects the contents of the passed in filename into the
     * passed in {@link WebView}
     *
     * @param filename The name of the file as defined in the /assets directory.
     * @param ctxt     The application context which contains the filename passed in.
     * @param webView  The WebView to be injected with the file.
     */
    public static void injectJavaScript(String filename, Context ctxt, WebView webView) {
        Log.d(TAG, "injectJavaScript");
        if (filename != null) {
            // ctxt must be non-null whenever filename is non-null.
            AssetManager mgr = ctxt.getAssets();

            try {
                InputStream inputStream = mgr.open(filename);

                if (inputStream != null) {
                    // get the size of the file
                    int size = inputStream.available();

                    // build a buffer based on the size of the file
                    byte[] fileContent = new byte[size];

                    // read all of the file into memory
                    inputStream.read(fileContent);

                    // close the stream
                    inputStream.close();

                    Log.d(TAG, "injecting javascript (" + filename + ")");
                    Log.d(TAG, "injecting javascript [" + new String(fileContent) + "]");
                    // The block runs the file as script, and the trailing void(0) makes the
                    // javascript: URL evaluate to undefined. Without it the WebView could replace
                    // the page with the result.
                    webView.loadUrl("javascript:{" + new String(fileContent) + "};void(0);");
                } else {
                    Log.d(TAG, "inputStream is null");
                }
            } catch (IOException e) {
                // A missing asset or read error is only logged; nothing is injected and the caller
                // is not told.
                Log.d(TAG, "IOException", e);
            }
        } else {
            Log.d(TAG, "injectJavascript called with null filename");
        }
    }

    /**
     * Injects the contents of the passed in String into the passed in {@link WebView}
     *
     * @param message The String to be injected.
     * @param webView The WebView to get injected with the String parameter.
     */
    public static void injectJavaScript(String message, WebView webView) {
        Log.d(TAG, "injectJavaScript");
        if (message != null) {
            Log.d(TAG, "injecting javascript [" + message + "]");
            // The message is inserted as raw script text, so it must be valid JavaScript on its
            // own.
            webView.loadUrl("javascript:{" + message + "};void(0);");
        } else {
            Log.d(TAG, "injectJavascript called with null message");
        }
    }
}

package com.solrotix.fantasy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solrotix.fantasy.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkLanguageInterface {
    private static String TAG = "LinkLanguageInterface";

    Context mContext;

    /**
     * Instantiate the interface and set the context
     */
    public LinkLanguageInterface(Context c) {
        mContext = c;
    }

    /**
     * Show a toast from the web page.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Process a message from the web app.
     */
    @JavascriptInterface
    public void sendJSONMessage(String message) {
        // the message may carry login data, so its content is not logged
        Log.i(TAG, "sendJSONMessage");

        if (message != null) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                // Only commandName is checked, case-insensitively; the other parsed fields are not
                // used here.
                RegisterResponse response = new RegisterResponse(jsonObj);

                if ((response != null) && (response.commandName != null) &&
                        (response.commandName.equalsIgnoreCase("loginSuccess"))) {
                    // mContext must be an Activity here. On login success it is replaced by
                    // MainActivity and finished, so back does not return to it.
                    Intent mainActivity = new Intent(mContext, MainActivity.class);
                    ((Activity) mContext).startActivity(mainActivity);
                    ((Activity) mContext).finish();

                }
            } catch (JSONException e) {
                Log.d(TAG, "Exception thrown creating JSONObject", e);
            }
        }

    }

}

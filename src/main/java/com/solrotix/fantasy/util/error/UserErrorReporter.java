package com.solrotix.fantasy.util.error;

import android.content.Context;
import android.widget.Toast;

/**
 * A utility class to handle user facing errors 
 */

public class UserErrorReporter {
    private static final int TOAST_LENGTH = Toast.LENGTH_SHORT;

    /**
     * Accepts the exception and shows nothing.
     */
    public static void reportError(Context context, Exception e) {	
    }

    /**
     * Resolves an error message from a string resource and optionally shows it as a toast
     * @param context
     * @param toast
     * @param errorMessageResId
     * @param extra
     */
    public static void reportError(Context context, boolean toast, int errorMessageResId, Object... extra) {

        // A null context returns without resolving or showing anything.
        if (context == null) {
            return;
        }

        String errorMessage;
        // Format arguments reach getString only when some are given. With no extras, a resource
        // containing placeholders is returned unformatted.
        if (extra != null && extra.length > 0) {
            errorMessage = context.getResources().getString(errorMessageResId, extra);
            if (toast == true) {
                Toast.makeText(context, errorMessage, TOAST_LENGTH).show();
            }
        } else {
            errorMessage = context.getResources().getString(errorMessageResId);
            if (toast == true) {
                Toast.makeText(context, errorMessage, TOAST_LENGTH).show();
            }
        }
    }

    /**
     * Formats the error message and optionally shows it as a toast; does nothing without format arguments
     * @param context
     * @param toast
     * @param errorMessage
     * @param extra
     */
    public static void reportError(Context context, boolean toast, String errorMessage, Object... extra) {

        if (context == null) {
            return;
        }

        if (extra != null && extra.length > 0) {
            // String.format throws if the extras do not match the placeholders in errorMessage.
            errorMessage = String.format(errorMessage, extra);
            if (toast == true) {
                Toast.makeText(context, errorMessage, TOAST_LENGTH).show();
            }
        }
    }
}

/*
 * Wraps activity launching in static helpers; startActivityWithDefaultAnimation passes the intent
 * straight to the given context's startActivity.
 */
package com.solrotix.fantasy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class NavigationUtil {

	public static void startActivityWithDefaultAnimation(Context context, Intent intent) {
		// A null context is skipped silently, so no activity starts and nothing is thrown.
		if (context != null) {
			context.startActivity(intent);
			if (context instanceof Activity) {
			}
		}
	}

	public static void startActivityWithDefaultAnimationForResult(Fragment fragment, Intent intent,
	        int requestCode) {
	}

	public static void startActivityWithDefaultAnimationForResult(Context context, Intent intent,
	        int requestCode) {
		if ((context != null) && (context instanceof Activity)) {
		}
	}

	public static void startActivityWithDefaultAnimationForResult(Context context,
	        Fragment fragment, Intent intent, int requestCode) {
		if ((fragment != null) && (fragment instanceof Fragment) && (context != null)
		        && (context instanceof Activity)) {
		}
	}

	public static void finishWithAnimation(Activity activity) {
	}
}

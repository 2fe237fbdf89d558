/*
 * Manual launch harness. It builds the package's launcher activity under Robolectric from an
 * intent chosen by the launch system property and waits until the application reports a login URL.
 * It then prints the loaded URL, the injected-JavaScript log lines, which views are visible, and
 * the bootstrap URLs. It asserts nothing; the output is meant for reading.
 */
package com.solrotix.fantasy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.solrotix.fantasy.lm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as README runs it (not part of the test run): the manifest's application, then its
 * launcher activity from a launch intent, or, given -Dlaunch=URL, a VIEW intent, or, given
 * -Dlaunch=JSON, a notification launch. Prints what the screen then shows.
 */
public class AppLauncher extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        String arg = System.getProperty("launch", "");
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the calls below would then throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A value starting with http becomes a deep link, any other non-empty value goes in as the
        // notification extra, and an empty value leaves the plain launch intent.
        if (arg.startsWith("http")) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(arg));
        } else if (!arg.isEmpty()) {
            intent.putExtra(ESPNFantasyLMApplication.NOTIFICATION_DEEPLINK, arg);
        }
        // The class comes from the launch intent's component, so the harness follows whatever the
        // manifest names as launcher.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible before
        // anything is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        // the bootstrap request answers on a background thread
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getLoginUrl() != null;
            }
        });

        WebView webView = activity.findViewById(R.id.webview);
        System.out.println("== " + launcher.getSimpleName() + " started with " + intent);
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaScriptUtil")) {
            // a file by its name, a script line by its text
            if (item.msg.startsWith("injecting javascript (") || item.msg.startsWith("injecting javascript [AppWrap")) {
                // Strips the shared prefix so that only the file name in parentheses or the
                // bracketed script text is printed.
                System.out.println("injected: " + item.msg.substring("injecting javascript ".length()));
            }
        }
        System.out.println("visible: web view " + visible(webView)
                + ", spinner " + visible(activity.findViewById(R.id.progress_bar))
                + ", splash logo " + visible(activity.findViewById(R.id.splash_logo))
                + ", snapshot " + visible(activity.findViewById(R.id.snapshotImage)));
        System.out.println("bootstrap: login " + app.getLoginUrl()
                + ", registration " + app.getRegistrationUrl()
                + ", facebook connect " + app.getFacebookConnectUrl()
                + ", css " + app.getOneIdCSSOverrideUrl()
                + ", client id " + app.getOneIdClientId());
    }

    private static boolean visible(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both print false.
        return view.getVisibility() == View.VISIBLE;
    }
}

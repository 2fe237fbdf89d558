/*
 * Shared base for the Robolectric tests. Before each test it takes the application that
 * Robolectric built from the manifest and creates the cookie sync singleton. After each test it
 * uses reflection to reset the static singletons, flags and analytics modules the app keeps, so no
 * state carries into the next test. Subclasses start the main screen with startMain and drive
 * queued work with idleMainLooper or waitFor. They read what the app put into a web view through
 * injectedScripts, which parses the JavaScriptUtil log. The reset reaches private fields by name,
 * so a renamed field makes the after-step throw NoSuchFieldException.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieSyncManager;

import com.disney.id.android.DIDGuest;
import com.localytics.android.Localytics;
import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.activity.MainFragment;
import com.solrotix.fantasy.analytics.AnalyticsFacade;
import com.solrotix.fantasy.util.AppSessionManager;
import com.solrotix.fantasy.util.NetworkStatusCheck;
import com.solrotix.onboarding.espnonboarding.EspnOnboarding;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the manifest's application is created as a phone creates it. The app keeps
 * singletons in static fields, which outlive one test's application in Robolectric's shared class
 * loader, so they are emptied after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Set again before every test; the cast fails if the manifest names a different application
     * class.
     */
    protected ESPNFantasyLMApplication app;

    @Before
    public void setUpApp() {
        app = (ESPNFantasyLMApplication) RuntimeEnvironment.getApplication();
        // a phone's WebView allows CookieSyncManager.getInstance once built; Robolectric's needs this
        CookieSyncManager.createInstance(app);
    }

    @After
    public void resetStatics() throws Exception {
        setStatic(EspnOnboarding.class, "sOnboardingInstance", null);
        setStatic(EspnUserManager.class, "sInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // The session, the wake lock and the observer list are all reset here. The line after the
        // wake lock empties the observer list in place instead of replacing it, so code holding
        // that list still finds one.
        setStatic(AppSessionManager.class, "sCurrentSession", null);
        setStatic(AppSessionManager.class, "sWakeLock", null);
        ((List<?>) getStatic(AppSessionManager.class, "sObservers")).clear();
        setStatic(NetworkStatusCheck.class, "mErrorDialogDisplayed", false);
        // The class is found by name; if it is missing, the after-step throws
        // ClassNotFoundException.
        setStatic(Class.forName("com.solrotix.fantasy.analytics.summary.SummaryManager"), "sInstance", null);
        // The first enum constant is taken as the only instance. Each of its four module fields is
        // set to null so the next test builds those modules again.
        Object analytics = Class.forName("com.solrotix.analytics.AnalyticsModuleManager").getEnumConstants()[0];
        for (String module : new String[] {"mOmniture", "mLocalytics", "mNielsen", "mBoth"}) {
            Field field = analytics.getClass().getDeclaredField(module);
            field.setAccessible(true);
            field.set(analytics, null);
        }
        MainFragment.setVideoPlayerLaunched(false);
        MainActivity.isForegrounded = false;
        AnalyticsFacade.clearReferringApp();
        // Clears the guest that the sign-in tests set, so every test starts with no signed-in
        // guest.
        DIDGuest.getInstance().clear();
        // drops what the Localytics stand-in recorded and no test uploaded
        Localytics.upload();
    }

    /**
     * Starts MainActivity with the intent (null for a launch from the launcher) up to resumed.
     */
    protected MainActivity startMain(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the activity returned
        // here has already run onResume and its first loads.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The script lines JavaScriptUtil injected into a web view, in order.
     */
    protected static List<String> injectedScripts() {
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavaScriptUtil")) {
            // Only messages of this form count; other JavaScriptUtil lines, such as file
            // injections, are skipped. Cutting the prefix and the last character turns a message
            // that ends in a bracket into the bare script. For example, the message injecting
            // javascript [AppWrap.publish("x")] yields AppWrap.publish("x").
            if (item.msg.startsWith("injecting javascript [")) {
                scripts.add(item.msg.substring("injecting javascript [".length(), item.msg.length() - 1));
            }
        }
        return scripts;
    }

    protected static void idleMainLooper() {
        // Runs every task queued on the main looper up to now, including runnables the code under
        // test posted from its own threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds or 10 s have passed, for work done on other
     * threads.
     */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 100 rounds of idle, check and a 100 ms sleep give about 10 s. The condition is checked
        // after each idle, so one that already holds returns in the first round without sleeping.
        // A timeout returns false instead of throwing, so callers wrap the call in assertTrue.
        for (int i = 0; i < 100; i++) {
            idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * field.get(null) works only on a static field; an instance field makes it throw.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * As in getStatic, the null receiver limits this to static fields. A primitive field such as a
     * boolean is set from its boxed value.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

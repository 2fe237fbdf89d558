/*
 * Checks the order of the AppWrap.publish scripts that the back key and the activity lifecycle
 * inject into the main page. scriptsFrom keeps only the scripts injected after a saved count, and
 * publish builds the expected scripts from event names. With the video player flag set, one stop
 * and restart publish only the resign and become-active events, without the background and
 * foreground ones.
 */
package com.solrotix.fantasy;

import android.view.KeyEvent;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.activity.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The back key and the app's lifecycle reach the page.
 */
public class LifecycleTest extends AppTestSupport {

    @Test
    public void backKeyStopAndRestartArePublishedButNotBackgroundAroundAVideoPlayer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        int start = injectedScripts().size();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is handed to the page and the call returns true, so the activity does not
        // finish.
        assertFalse(activity.isFinishing());
        controller.pause().stop().restart().resume();
        assertEquals(publish("backButton", "applicationDidEnterBackground", "applicationWillResignActive",
                "applicationWillEnterForeground", "applicationDidBecomeActive"), scriptsFrom(start));

        start = injectedScripts().size();
        MainFragment.setVideoPlayerLaunched(true);
        controller.pause().stop().restart().resume();
        // This second round publishes background again, so the flag holds back the events of only
        // one stop and restart.
        controller.pause().stop();
        assertEquals(publish("applicationWillResignActive", "applicationDidBecomeActive",
                "applicationDidEnterBackground", "applicationWillResignActive"), scriptsFrom(start));
    }

    private static List<String> scriptsFrom(int start) {
        List<String> scripts = injectedScripts();
        return scripts.subList(start, scripts.size());
    }

    private static List<String> publish(String... events) {
        String[] scripts = new String[events.length];
        for (int i = 0; i < events.length; i++) {
            scripts[i] = "AppWrap.publish(\"" + events[i] + "\")";
        }
        return Arrays.asList(scripts);
    }
}

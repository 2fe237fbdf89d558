/*
 * Checks, through MainActivity's lifecycle under Robolectric, when an app session survives a
 * pause, when it ends and what it reports to Localytics. The main looper clock is advanced with
 * idleFor to cross the session timeout. The Localytics log lines may appear later, so they are
 * polled through awaitLocalytics before being read.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.os.Looper;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.AppSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App sessions driven by the activities' lifecycle.
 */
public class SessionTest extends AppTestSupport {

    @Test
    public void sessionsOutliveShortPausesAndReportTheirLaunchMechanismAndSummary() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AppSessionManager.AppSession session = AppSessionManager.getCurrentSession();
        assertNotNull(session);
        first.pause();
        // A 4 s pause keeps the same session and a 6 s pause ends it, so the timeout the test
        // relies on lies between them.
        idleFor(4);
        first.resume();
        assertSame(session, AppSessionManager.getCurrentSession());
        first.pause();
        idleFor(6);
        assertNull(AppSessionManager.getCurrentSession());
        assertTrue(awaitLocalytics("event " + app.getString(R.string.analytics_app_summary_name) + " {Time Spent="));

        // Launches expected below: the first setup is Direct, and this setup reports Push
        // Notification even though its intent comes from recents. The resume after the next 6 s
        // gap reports Recents, so the push flag applies to one launch only.
        ESPNFantasyLMApplication.setAnalyticsTrackLaunchFromPushNotification(true);
        Intent recents = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, recents).setup();
        second.pause();
        idleFor(6);
        second.resume().pause();
        assertTrue(awaitLocalytics("Mechanism=Recents"));

        List<String> mechanisms = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localytics")) {
            if (item.msg.startsWith("event App Launch")) {
                // Keeps the text after Mechanism= up to the next comma or closing brace, e.g.
                // {Mechanism=Recents, A=1} gives Recents; a line without Mechanism= stays whole.
                mechanisms.add(item.msg.replaceAll(".*Mechanism=([^,}]*).*", "$1"));
            }
        }
        assertEquals(Arrays.asList("Direct", "Push Notification", "Recents"), mechanisms);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean awaitLocalytics(final String part) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowLog.getLogsForTag("Localytics").toString().contains(part);
            }
        });
    }
}

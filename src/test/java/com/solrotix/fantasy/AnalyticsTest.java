/*
 * Robolectric tests that drive EspnAnalytics and AnalyticsFacade and then read the ShadowLog lines
 * for the tags Localytics, ADBMobile and AppSdk, treating those lines as the record of what each
 * library was asked to do. The first test checks that an event sent while both library flags are
 * off leaves no trace and that enabled events carry the referring app. The second checks the
 * live-audio calls, the delayed playhead update, and that after stop and toggleNielsen(app, true)
 * no further AppSdk line appears. awaitLine waits through waitFor because the lines appear
 * asynchronously.
 */
package com.solrotix.fantasy;

import android.os.Looper;

import com.solrotix.analytics.EspnAnalytics;
import com.solrotix.fantasy.analytics.AnalyticsFacade;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics through Adobe's library and Localytics, and Nielsen audio measurement.
 */
public class AnalyticsTest extends AppTestSupport {

    @After
    public void debugOff() {
        // Resets the static debug flag so that it does not carry into later tests.
        EspnAnalytics.setDebug(false);
    }

    @Test
    public void eventsReachBothLibrariesWithTheReferringAppOnlyWhileEnabled() throws Exception {
        EspnAnalytics.setDebug(true);
        // The static flags are set back to true before anything else is sent, so Silent Event is
        // the only event tracked while both are off.
        ESPNFantasyLMApplication.IS_LIB_ENABLED_OMNITURE = false;
        ESPNFantasyLMApplication.IS_LIB_ENABLED_LOCALYTICS = false;
        AnalyticsFacade.trackEvent("Silent Event", new JSONObject());
        ESPNFantasyLMApplication.IS_LIB_ENABLED_OMNITURE = true;
        ESPNFantasyLMApplication.IS_LIB_ENABLED_LOCALYTICS = true;

        AnalyticsFacade.setReferringApp("com.example.ref");
        AnalyticsFacade.trackEvent("Roster Saved", new JSONObject("{\"EventName\":\"Roster Saved\",\"Team\":\"7\"}"));
        AnalyticsFacade.trackAppLaunch("Direct");
        EspnAnalytics.upload(app);

        String event = awaitLine("Localytics", "event Roster Saved");
        assertTrue(event.contains("Team=7") && event.contains("Referring App=com.example.ref"));
        // The EventName key from the JSON must not be forwarded as an attribute.
        assertFalse(event.contains("EventName"));
        // The assertion expects Mechanism=Deep-Link even though trackAppLaunch was given Direct.
        assertTrue(awaitLine("Localytics", "event App Launch").contains("Mechanism=Deep-Link"));
        String hit = awaitLine("ADBMobile", "action=Roster%20Saved");
        assertTrue(hit.contains("Request Queued ("));
        assertTrue(hit.contains("Team=7") && hit.contains("ReferringApp=com.example.ref"));
        String localytics = messages("Localytics").toString();
        String adobe = messages("ADBMobile").toString();
        assertFalse(localytics.contains("Silent") || adobe.contains("Silent"));
    }

    @Test
    public void liveAudioPlaysWithItsStationTypeUntilStoppedAndNotWhileNielsenIsOff() throws Exception {
        EspnAnalytics.trackPlayLiveAudio(app, "Channel 7", "Example Radio", "a1", true);
        List<String> calls = messages("AppSdk");
        assertTrue(calls.contains("play {\"channelName\":\"Channel 7\"}"));
        // Treats the last AppSdk line as the loadMetadata call and parses the JSON after that
        // prefix.
        JSONObject metadata = new JSONObject(calls.get(calls.size() - 1).substring("loadMetadata ".length()));
        assertEquals("3", metadata.getString("stationType"));
        assertEquals("a1", metadata.getString("assetid"));
        assertEquals("Example Radio", metadata.getString("provider"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index calls.size() is the first line logged after the snapshot, so the two-second idle
        // must have produced a playhead update.
        assertTrue(messages("AppSdk").get(calls.size()).startsWith("setPlayheadPosition "));

        EspnAnalytics.trackStopMedia(app);
        calls = messages("AppSdk");
        assertEquals("stop", calls.get(calls.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        EspnAnalytics.toggleNielsen(app, true);
        EspnAnalytics.trackPlayLiveAudio(app, "Channel 8", "Example Radio", "a2", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // calls was taken right after stop; equality shows that neither the idle time nor the
        // second play added any AppSdk line.
        assertEquals(calls, messages("AppSdk"));
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String awaitLine(final String tag, final String part) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages(tag).toString().contains(part);
            }
        });
        for (String message : messages(tag)) {
            if (message.contains(part)) {
                return message;
            }
        }
        // The wait checks the joined list text, so text spread across two messages can satisfy it
        // while no single message matches; the empty string is returned in that case.
        return "";
    }
}

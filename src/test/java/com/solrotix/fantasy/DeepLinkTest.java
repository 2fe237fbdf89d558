/*
 * Checks how a launch intent and later intents reach the main web view as injected AppWrap
 * scripts. A VIEW intent at launch sets launchOptions.URL, and one that arrives later is published
 * as handleOpenURL. A notification extra at launch sets launchOptions.NOTIFICATION. A later JSON
 * extra is published as pushNotification with its action turned into view, and a later extra that
 * isn't JSON injects nothing.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.net.Uri;

import com.solrotix.fantasy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Deep links and notification launches.
 */
public class DeepLinkTest extends AppTestSupport {

    @Test
    public void viewLaunchSetsTheLaunchUrlAndALaterOneIsHandedToThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fantasy://league/12"))).setup();
        // The address is written as a JSON string, so each slash appears escaped with a backslash.
        assertTrue(injectedScripts().contains("AppWrap.launchOptions.URL = \"fantasy:\\/\\/league\\/12\""));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fantasy://team/3")));
        assertEquals("AppWrap.publish(\"handleOpenURL\",\"fantasy:\\/\\/team\\/3\")", lastScript());
    }

    @Test
    public void notificationLaunchSetsTheLaunchNotificationAndALaterJsonOneIsPublishedAsView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("notificationDeepLink", "{\"l\":\"12\"}")).setup();
        assertTrue(injectedScripts().contains("AppWrap.launchOptions.NOTIFICATION = {\"l\":\"12\"}"));

        // The count taken before the non-JSON extra; an unchanged count afterwards shows that
        // nothing was injected for it.
        int scripts = injectedScripts().size();
        controller.newIntent(new Intent().putExtra("notificationDeepLink", "not json"));
        assertEquals(scripts, injectedScripts().size());

        controller.newIntent(new Intent().putExtra("notificationDeepLink", "{\"l\":\"7\",\"c\":\"t\",\"action\":\"open\"}"));
        assertEquals("AppWrap.publish(\"pushNotification\",{\"l\":\"7\",\"c\":\"t\",\"action\":\"view\"})", lastScript());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        // The last MainActivity log line holds the analytics map for the notification. Its league,
        // alert type and sport entries are derived from the short l and c fields of the payload.
        String map = logs.get(logs.size() - 1).msg;
        assertTrue(map, map.contains("League=7") && map.contains("Alert Type=Trade") && map.contains("Sport=Baseball"));
    }

    private static String lastScript() {
        List<String> scripts = injectedScripts();
        return scripts.get(scripts.size() - 1);
    }
}

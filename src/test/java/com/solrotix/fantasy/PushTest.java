/*
 * Drives push delivery through the app under Robolectric: deliver sends a GCM receive broadcast,
 * checks that the receiver started GcmIntentService, then runs that service's onHandleIntent
 * itself. With no activity open, messages for the signed-in user and GCM error reports must become
 * notifications. With the main screen open, the message must instead reach the page as a published
 * script and post no notification.
 */
package com.solrotix.fantasy;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solrotix.data.EspnDataModule;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, in the background and with the main screen in front.
 */
public class PushTest extends AppTestSupport {

    @Test
    public void backgroundMessagesPostNotificationsForTheSignedInUserOnly() {
        // The SWID is set in upper case and the first message's u in lower case. Three
        // notifications from four deliveries means the user match ignores case and the message for
        // another user is dropped.
        EspnDataModule.getInstance().setSwid(app, "{ABC}");
        deliver("message", "Trade accepted", "l", "12", "c", "t", "u", "{abc}");
        deliver("message", "Not yours", "u", "{XYZ}");
        deliver("message_type", "send_error", "e", "1");
        deliver("message_type", "deleted_messages", "total_deleted", "3");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
        Notification trade = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(com.solrotix.fantasy.lm.R.string.alert_title), trade.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Trade accepted", trade.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(trade.contentIntent).getSavedIntent();
        // The deeplink keeps l and c, carries the message text as alert and leaves u out.
        assertEquals("{\"l\":\"12\",\"c\":\"t\",\"alert\":\"Trade accepted\"}",
                open.getStringExtra(ESPNFantasyLMApplication.NOTIFICATION_DEEPLINK));
        assertTrue(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: "));
        assertTrue(shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server: "));
    }

    @Test
    public void foregroundMessageReachesThePageInsteadOfANotification() {
        startMain(null);
        deliver("message", "Draft starts", "l", "5", "c", "d");

        assertTrue(injectedScripts().contains("AppWrap.publish(\"pushNotification\",{\"l\":\"5\",\"c\":\"d\",\"alert\":\"Draft starts\"})"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // the payload stays inside the app: no system-wide broadcast carries it
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(sent.getAction().equals(app.getPackageName() + ".receiver"));
        }
    }

    /**
     * Delivers a GCM message as the system does and runs the service the receiver started.
     */
    private void deliver(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // Cleared first so getNextStartedService returns the service this broadcast started, not
        // one left from an earlier delivery.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(message);
        idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric's create runs only onCreate, so onHandleIntent is called directly with the
        // started intent; idling again lets anything it posted to the main thread run before the
        // asserts.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        idleMainLooper();
    }
}

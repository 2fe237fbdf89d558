/*
 * Checks the round trip of a video played from the page. The page's playVideo call on the Android
 * JavaScript interface starts FantasyLMVideoPlayerActivity with the clip URL and the raw request
 * JSON. Closing that player publishes a videoDismissed script back to the page. The player's
 * VideoView is driven through its Robolectric shadow, and time passes by idling the main looper.
 * Without the request extra, closing publishes nothing.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.WebAppInterface;
import com.solrotix.fantasy.video.FantasyLMVideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video the page plays, and its viewing results published when the player closes.
 */
public class VideoTest extends AppTestSupport {

    @Test
    public void pagePlaysAVideoAndGetsItsViewingResultsOnClose() throws Exception {
        MainActivity main = startMain(null);
        WebView webView = main.findViewById(R.id.webview);
        String request = "{\"id\":7,\"url\":\"http://localhost:8000/clip.mp4\"}";
        ((WebAppInterface) shadowOf(webView).getJavascriptInterface("Android")).playVideo(request);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FantasyLMVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.parse("http://localhost:8000/clip.mp4"), intent.getData());
        // The request travels unchanged, so the player can echo its id and url back in the result.
        assertEquals(request, intent.getStringExtra("extraVideoRequestData"));

        ActivityController<FantasyLMVideoPlayerActivity> player =
                Robolectric.buildActivity(FantasyLMVideoPlayerActivity.class, intent).setup();
        VideoView video = videoView(player);
        ShadowVideoView shadow = shadowOf(video);
        shadow.setDuration(60000);
        // The shadow never prepares by itself, so the duration is set first and the prepared
        // callback is fired by hand.
        shadow.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        video.pause();
        video.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        shadow.getOnCompletionListener().onCompletion(null);
        player.pause().stop().destroy();

        String published = videoDismissed();
        assertNotNull(published);
        JSONObject data = new JSONObject(published);
        assertEquals(7, data.getInt("id"));
        assertEquals("http://localhost:8000/clip.mp4", data.getString("url"));
        // Expected from the idled clock: 30 s plus 15 s gives currentTime 45, the 60000 ms
        // duration is reported as 60 seconds, and 45 of 60 is percentViewed 75.
        assertEquals(75, data.getInt("percentViewed"));
        assertEquals(60, data.getLong("duration"));
        assertEquals(45, data.getLong("currentTime"));
    }

    @Test
    public void videoWithoutRequestDataClosesWithoutPublishing() {
        // The main screen is open, so a page could receive a publish; a null result then means
        // nothing was published.
        startMain(null);
        Intent intent = new Intent(app, FantasyLMVideoPlayerActivity.class).setData(Uri.parse("http://localhost:8000/clip.mp4"));
        ActivityController<FantasyLMVideoPlayerActivity> player =
                Robolectric.buildActivity(FantasyLMVideoPlayerActivity.class, intent).setup();
        shadowOf(videoView(player)).setDuration(60000);
        shadowOf(videoView(player)).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.pause().stop().destroy();
        assertNull(videoDismissed());
    }

    private static VideoView videoView(ActivityController<FantasyLMVideoPlayerActivity> player) {
        // Relies on the player's layout: the content view's first child is a container whose first
        // child is the VideoView; a different layout breaks these casts.
        ViewGroup frame = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) frame.getChildAt(0);
    }

    /**
     * The data of the last videoDismissed published to a web view, or null.
     */
    private static String videoDismissed() {
        String prefix = "AppWrap.publish(\"videoDismissed\",";
        String published = null;
        for (String script : injectedScripts()) {
            if (script.startsWith(prefix)) {
                // Cuts the prefix and the final character, the closing parenthesis, so
                // AppWrap.publish("videoDismissed",{"id":7}) gives {"id":7}; a later match
                // overwrites an earlier one.
                published = script.substring(prefix.length(), script.length() - 1);
            }
        }
        return published;
    }
}

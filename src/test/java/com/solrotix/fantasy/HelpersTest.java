/*
 * Small checks of helpers outside the main screen. The page bridge replaces its activity with
 * MainActivity only on a loginSuccess command, and the viewer web view shows itself when a page
 * finishes. A login state change reaches receivers added as observers. The action bar helper puts
 * a typeface span on the title and reads colours with or without a leading hash. The error
 * reporter shows its string as a toast, and the random array generator returns a permutation.
 */
package com.solrotix.fantasy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;

import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.broadcastreceiver.LoginStatusChangedBroadcastReceiver;
import com.solrotix.fantasy.broadcastreceiver.RootBroadcastReceiver;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.LinkLanguageInterface;
import com.solrotix.fantasy.util.RandomArrayGenerator;
import com.solrotix.fantasy.util.TypefaceSpan;
import com.solrotix.fantasy.util.actionbarhelper.ActionBarHelper;
import com.solrotix.fantasy.util.error.UserErrorReporter;
import com.solrotix.fantasy.view.ViewerWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page bridges outside the main screen, login status broadcasts, helpers.
 */
public class HelpersTest extends AppTestSupport {

    @Test
    public void loginSuccessMessageReplacesTheActivityWithMain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkLanguageInterface bridge = new LinkLanguageInterface(activity);
        // An unknown command must start nothing, so the next started activity is expected to be
        // null.
        bridge.sendJSONMessage("{\"commandName\":\"other\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.sendJSONMessage("{\"commandName\":\"loginSuccess\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting MainActivity the bridge finishes its own activity, so one screen replaces
        // the other.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewerWebViewShowsItselfWhenThePageFinishes() {
        ViewerWebView view = new ViewerWebView(app);
        view.setVisibility(View.INVISIBLE);
        // Calls the client that the view installed on itself, as a finished page load would.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://localhost:8000/");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void loginStatusReachesObservers() {
        final List<LoginStatusChangedBroadcastReceiver.LoginState> states = new ArrayList<>();
        RootBroadcastReceiver.addObserver(new LoginStatusChangedBroadcastReceiver() {
            @Override
            public void onReceive(Context context, LoginState logState) {
                states.add(logState);
            }
        });
        LoginStatusChangedBroadcastReceiver.sendLoginStatusChangedEvent(LoginStatusChangedBroadcastReceiver.LoginState.TRIAL);
        // The observer list is checked only after the looper has run, and exactly one TRIAL state
        // must have arrived.
        idleMainLooper();
        assertEquals(Collections.singletonList(LoginStatusChangedBroadcastReceiver.LoginState.TRIAL), states);
    }

    @Test
    public void actionBarTitleFontAndColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTitle("Scores");
        ActionBarHelper helper = new ActionBarHelper(activity);
        helper.init(activity);
        Spanned title = (Spanned) activity.getActionBar().getTitle();
        assertEquals("Scores", title.toString());
        // Exactly one TypefaceSpan is on the title, and the text itself is unchanged.
        assertEquals(1, title.getSpans(0, title.length(), TypefaceSpan.class).length);

        helper.setBackgroundColor("#FF0000");
        assertEquals(0xFFFF0000, actionBarColour(activity));
        // Six hex digits without a hash are still read as an opaque colour, so the helper accepts
        // both forms.
        helper.setBackgroundColor("00FF00");
        assertEquals(0xFF00FF00, actionBarColour(activity));
    }

    @Test
    public void errorToastAndRandomPermutation() {
        UserErrorReporter.reportError(app, true, R.string.network_error_p3);
        assertEquals(app.getString(R.string.network_error_p3), ShadowToast.getTextOfLatestToast());

        // Sorting the result must give 0 through 5 once each, which holds only for a permutation
        // of that range. A size of 0 gives an empty list.
        List<Integer> order = new ArrayList<>(RandomArrayGenerator.getArray(6));
        Collections.sort(order);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), order);
        assertTrue(RandomArrayGenerator.getArray(0).isEmpty());
    }

    private static int actionBarColour(Activity activity) {
        // The action bar's background is read from its internal fields by name, because ActionBar
        // has no getter for it.
        Object container = ReflectionHelpers.getField(activity.getActionBar(), "mContainerView");
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }
}

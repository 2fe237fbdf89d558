/*
 * Follows sign-in from the page's login call through the onboarding screen, the login callback and
 * logout. It checks what reaches the page, the stored user data and the cookies. openOnboarding
 * calls the bridge's login and builds the onboarding activity from the intent it started. The
 * other tests check four things. A login broadcast after the main screen is recreated is published
 * once. Stored user names match in any case. Premium needs an entitlement with productId 1. The
 * cookies go to set domains, in and out of QA mode.
 */
package com.solrotix.fantasy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.disney.id.android.DIDGuest;
import com.solrotix.data.EspnDataModule;
import com.solrotix.fantasy.activity.MainActivity;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.OnboardingListener;
import com.solrotix.fantasy.util.WebAppInterface;
import com.solrotix.onboarding.espnonboarding.EspnCookieManager;
import com.solrotix.onboarding.espnonboarding.EspnOnboarding;
import com.solrotix.onboarding.espnonboarding.EspnOnboardingActivity;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding and sign-in, the user's data and the cookies.
 */
public class OnboardingTest extends AppTestSupport {

    private static final String SWID = "{SWID-1}";

    @Test
    public void pageLoginOpensOnboardingAndSignInAndLogoutReachThePage() {
        MainActivity main = startMain(null);
        WebView webView = main.findViewById(R.id.webview);
        WebAppInterface page = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        EspnUserManager users = EspnUserManager.getInstance();

        ActivityController<EspnOnboardingActivity> later = openOnboarding(main, page);
        EspnOnboardingActivity screen = later.get();
        assertEquals("Sign Up", ((TextView) screen.findViewById(R.id.btn_get_started)).getText().toString());
        assertEquals("Log In", ((TextView) screen.findViewById(R.id.btn_signin)).getText().toString());
        TextView laterText = screen.findViewById(R.id.tv_start_trial);
        assertEquals("Sign Up Later", laterText.getText().toString());
        assertEquals(View.VISIBLE, laterText.getVisibility());
        ImageView background = screen.findViewById(R.id.did_background);
        // Both the image and its background are plain colour drawables of the app background
        // colour.
        assertEquals(app.getColor(R.color.app_bg), ((ColorDrawable) background.getDrawable()).getColor());
        assertEquals(app.getColor(R.color.app_bg), ((ColorDrawable) background.getBackground()).getColor());

        // The page stays hidden while onboarding is open.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // Sign Up Later shows the page, finishes the onboarding screen and records onboarding as
        // passed without any login.
        laterText.performClick();
        idleMainLooper();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(screen.isFinishing());
        assertTrue(users.didPassOnboarding());
        // The first onboarding screen is torn down before a second one is opened for sign-in.
        later.pause().stop().destroy();

        EspnOnboardingActivity signIn = openOnboarding(main, page).get();
        // Sets the guest that the login callback reads; the token is given already
        // percent-encoded.
        DIDGuest.getInstance().setGuest(SWID, "s2%2Bvalue", null, null);
        OnboardingListener.getInstance().onLogin();
        idleMainLooper();
        assertEquals(SWID, EspnDataModule.getInstance().getSwid(app));
        assertEquals("s2%2Bvalue", EspnDataModule.getInstance().getAuthToken(app));
        // The token goes into the cookie exactly as given, with no second round of encoding, and
        // the SWID follows it.
        assertEquals("espn_s2=s2%2Bvalue; SWID=" + SWID, CookieManager.getInstance().getCookie("http://go.com"));
        List<String> scripts = injectedScripts();
        assertTrue(scripts.contains("AppWrap.publish(\"registrationSuccess\",{\"method\":\"ESPN\"})"));
        // The page is told that the cookie data arrived encoded.
        assertTrue(scripts.contains("AppWrap.publish(\"logCookieEncodingData\",\"Encoded,ESPN\")"));
        assertTrue(signIn.isFinishing());
        assertTrue(users.hasLoggedIn(SWID));

        // Logout publishes registrationSuccess with no payload and clears the stored SWID, token
        // and cookie. It keeps the onboarding flag and the list of users who have logged in, and
        // leaves an empty user name.
        page.logout();
        idleMainLooper();
        scripts = injectedScripts();
        assertEquals("AppWrap.publish(\"registrationSuccess\")", scripts.get(scripts.size() - 1));
        assertNull(EspnDataModule.getInstance().getSwid(app));
        assertNull(EspnDataModule.getInstance().getAuthToken(app));
        assertNull(CookieManager.getInstance().getCookie("http://go.com"));
        assertFalse(users.isLoggedIn());
        assertTrue(users.didPassOnboarding());
        assertTrue(users.hasLoggedIn(SWID));
        assertEquals("", users.getUsername());
    }

    @Test
    public void aLoginAfterTheMainScreenRotatesReachesThePageOnce() {
        // After recreate, one LOGIN_SUCCESSFUL broadcast must publish registrationSuccess once,
        // not once for every activity instance that was created.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("LOGIN_SUCCESSFUL"));
        idleMainLooper();
        int published = 0;
        for (String script : injectedScripts()) {
            if (script.startsWith("AppWrap.publish(\"registrationSuccess\"")) {
                published++;
            }
        }
        assertEquals(1, published);
    }

    @Test
    public void loggedInUsersIgnoreCaseAndPremiumNeedsTheInsiderEntitlement() throws Exception {
        startMain(null);
        EspnUserManager users = EspnUserManager.getInstance();
        users.addHasLoggedInUser("Bob");
        users.addHasLoggedInUser("ann");
        assertTrue(users.hasLoggedIn("bob"));
        assertTrue(users.hasLoggedIn("ANN"));
        // Only names that were added match; an unknown name stays false in any case.
        assertFalse(users.hasLoggedIn("carl"));

        assertFalse(users.isPremiumUser());
        DIDGuest.getInstance().setGuest(SWID, "s2", null, new JSONArray("[{\"productId\":2}]"));
        // An entitlement with another product id is not enough for premium.
        assertFalse(users.isPremiumUser());
        // Entries that aren't objects are passed over without failing, and productId 1 anywhere in
        // the array makes the user premium.
        DIDGuest.getInstance().setGuest(SWID, "s2", null, new JSONArray("[\"bad\",{\"productId\":1}]"));
        assertTrue(users.isPremiumUser());
    }

    @Test
    public void espnCookiesGoOnEachDomainAndTheQaDomainsOnlyInQa() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://solrotix.com", "old=1");
        // With true, the cookies already set are removed first, so old=1 no longer appears below.
        EspnCookieManager.updateEspnCookies(true, "a=1", null, "");
        // solrotix.com and .solrotix.com both answer for http://solrotix.com
        assertEquals("a=1; a=1", cookies.getCookie("http://solrotix.com"));
        assertEquals("a=1", cookies.getCookie("http://go.com"));
        // Outside QA mode the QA domain gets no cookie.
        assertNull(cookies.getCookie("http://espnqa.com"));

        EspnOnboarding.IS_QA = true;
        try {
            // With false, the earlier cookies stay and b=2 is added beside a=1 on each domain,
            // including the QA one while IS_QA is set.
            EspnCookieManager.updateEspnCookies(false, "b=2");
        } finally {
            // IS_QA is static and resetStatics doesn't touch it, so it is restored in finally to
            // keep it from carrying into later tests.
            EspnOnboarding.IS_QA = false;
        }
        assertEquals("a=1; a=1; b=2; b=2", cookies.getCookie("http://solrotix.com"));
        assertEquals("a=1; b=2", cookies.getCookie("http://go.com"));
        assertEquals("b=2; b=2", cookies.getCookie("http://espnqa.com"));
    }

    private ActivityController<EspnOnboardingActivity> openOnboarding(MainActivity main, WebAppInterface page) {
        page.login();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EspnOnboardingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EspnOnboardingActivity.class, intent).setup();
    }
}

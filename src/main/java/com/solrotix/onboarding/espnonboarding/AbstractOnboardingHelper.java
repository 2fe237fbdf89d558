package com.solrotix.onboarding.espnonboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.disney.id.android.DIDException;
import com.disney.id.android.DIDGuest;
import com.disney.id.android.DIDSessionConfig;
import com.disney.id.android.DIDSessionDelegate;
import com.solrotix.data.EspnDataModule;

import java.util.List;

/**
 * Helper class for abstracting handling of activity override calls and completion methods.
 */
@SuppressWarnings({"deprecation", "UnusedParameters"})
public abstract class AbstractOnboardingHelper implements DIDSessionDelegate {

    // Set by onCreate when a DID account is created and read by the next onLogin, so that one
    // login is reported as a registration. onLogin resets it, so later logins report as sign-ins.
    private boolean mWasRegistration;

    // These are local broadcast actions. The close action's string differs from the constant's
    // name, so receivers must filter on the constant rather than a literal.
    public static final String CLOSE_ONBOARDING_ACTION = "FINISH_ONBOARDING_ACTION";
    public static final String LOGIN_SUCCESSFUL_ACTION = "LOGIN_SUCCESSFUL";
    public static final String LOGOUT_SUCCESSFUL_ACTION = "LOGOUT_SUCCESSFUL";
    public static final String REGISTER_SUCCESSFUL_ACTION = "REGISTER_SUCCESSFUL";

    public static final String UPDATE_SUCCESSFUL_ACTION = "UPDATE_SUCCESSFUL_INTENT";

    public static final String START_LANDING_INTENT = "START_LANDING_INTENT";

    /**
     * Method called when activity is being resumed
     *
     * @param context calling activity
     */
    public void onActivityResume(Context context) {

    }

    /**
     * Method called when activity is being paused
     *
     * @param context calling activity
     */
    public void onActivityPause(Context context) {

    }

    /**
     * Method called when activity is being destroyed
     *
     * @param context calling activity
     */
    public void onActivityDestroy(Context context) {

    }

    /**
     * Called when the Get Started button has been clicked
     *
     * @param context calling activity
     */
    public void onGetStartedClicked(Context context, boolean useSupport) {
        // The default starts registration with the application context rather than the passed
        // activity. useSupport is ignored here.
        EspnUserManager.getInstance(EspnOnboarding.getInstance().getApplicationContext()).register();
    }

    /**
     * Return true if the "later" text label should be shown on the onboarding screen.
     *
     * @return boolean whether the later text is shown
     */
    public boolean shouldUseLaterText() {
        return true;
    }

    /**
     * Called when the Disney ID sign in and registration setup is updated.
     *
     * @param context application context
     */
    public void onNewSignInRegistration(Context context) {

    }

    /**
     * Called when user has successfully logged in
     *
     * @param context application context
     */
    public void onSignInSuccessful(Context context) {
        sendLocalBroadcast(LOGIN_SUCCESSFUL_ACTION);
    }

    /**
     * Called when user has successfully logged out.
     *
     * @param context application context
     */
    public void onSignOutSuccessful(Context context) {
        sendLocalBroadcast(LOGOUT_SUCCESSFUL_ACTION);
    }

    /**
     * Called when user successfully create a new account.
     *
     * @param context application context
     */
    public void onRegisterSuccess(Context context) {
        sendLocalBroadcast(REGISTER_SUCCESSFUL_ACTION);
    }

    /**
     * Called when sign in or registration has been completed successfully and a new activity needs to be started
     *
     * @param context                 activity just completed
     * @param isUserFirstTimeLoggedIn flag determining whether user just logged in for first time for this user
     */
    public void onStartLandingIntent(Context context, boolean isUserFirstTimeLoggedIn) {
        // goToLastScreen is false here, so the landing broadcast is always sent.
        onStartLandingIntent(context, isUserFirstTimeLoggedIn, false);
    }

    /**
     * Called when sign in or registration has been completed successfully and a new activity needs to be started
     *
     * @param context                 activity just completed
     * @param isUserFirstTimeLoggedIn flag determining whether user just logged in for first time for this user
     * @param goToLastScreen          if true, no landing broadcast is sent
     */
    public void onStartLandingIntent(Context context, boolean isUserFirstTimeLoggedIn, boolean goToLastScreen) {
        // When returning to the last screen, only the activity is finished and no
        // START_LANDING_INTENT is broadcast.
        if (!goToLastScreen) {
            sendLocalBroadcast(START_LANDING_INTENT);
        }

        // Only an Activity can be finished. For any other Context only the broadcast happens.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * @param context context to retrieve DIDClientID from
     * @return Disney ID client id
     */
    public String getDisneyIDClientID(Context context) {
        return context.getString(R.string.CLIENT_ID);
    }

    /**
     * @param context context to retrieve DIDCSS from
     * @return CSS override url used for Disney ID
     */
    public String getDisneyIDCSS(Context context) {
        return context.getString(R.string.css_override);
    }

    /**
     * @return Disney ID env id is targeting
     */
    public EspnOnboarding.LightBoxEnv getDisneyIDEnv() {
        return EspnOnboarding.LightBoxEnv.PROD;
    }

    // Final so subclasses cannot skip storing the guest credentials; they override
    // onSignInSuccessful or onRegisterSuccess instead. Guest data is stored before the success
    // callbacks so listeners read the new SWID and S2. The close broadcast goes last, so the
    // onboarding screen closes only after those handlers ran.
    @Override
    public final void onLogin() {
        log("onLogin called");
        addGuestToUserManager();
        if (mWasRegistration) {
            onRegisterSuccess(EspnOnboarding.getInstance().getApplicationContext());
            mWasRegistration = false;
        } else {
            onSignInSuccessful(EspnOnboarding.getInstance().getApplicationContext());
        }
        sendLocalBroadcast(CLOSE_ONBOARDING_ACTION);
    }

    @Override
    public final void onCreate() {
        log("onCreate called");
        // Marks the next onLogin as the end of a registration.
        mWasRegistration = true;
    }

    @Override
    public final void onLogout() {
        log("onLogout called");
        onSignOutSuccessful(EspnOnboarding.getInstance().getApplicationContext());
    }

    @Override
    public void onLowTrust() {
        log("onLowTrust called");
    }

    @Override
    public void onReauth() {
        log("on reauth called");
    }

    @Override
    public void onRefresh() {
        log("on refresh called");
    }

    @Override
    public void onUpdate(String message) {
        log(message);
    }

    @Override
    public void onOptIn(String message) {
        log(message);
    }

    @Override
    public void onForceTokenRefreshSuccess() {
        // A successful forced token refresh is reported as a sign-in, so LOGIN_SUCCESSFUL is
        // broadcast again. Guest data is not re-stored on this path.
        onSignInSuccessful(EspnOnboarding.getInstance().getApplicationContext());

    }

    @Override
    public void onForceTokenRefreshFailure(DIDException exception) {
        log(exception);
    }

    @Override
    public void onRefreshGuestDataSuccess() {
        log("guest data refreshed");
    }

    @Override
    public void onRefreshGuestDataFailure(DIDException exception) {
        log(exception);
    }

    // Stores the guest like onLogin does, but it never counts as a registration and sends no close
    // broadcast.
    @Override
    public final void onLoginBlueSuccess() {
        addGuestToUserManager();
        onSignInSuccessful(EspnOnboarding.getInstance().getApplicationContext());
    }

    @Override
    public void onLoginBlueFailure(DIDException exception) {
        // Stored user data is cleared before logging, so a failed migration leaves the user logged
        // out.
        EspnUserManager.getInstance().logoutAndClearData();
        log("onLoginBlueFailure called");
        log(exception);
    }

    @Override
    public void onClose() {
        log("onClose called");
    }

    @Override
    public void onError(DIDException exception) {
        log(exception);
    }

    // Logs only in DEV, QA and STG. getEnvironment maps any unrecognized env string to PROD, which
    // stays silent. Null or empty messages are dropped.
    private void log(String log) {
        if (!TextUtils.isEmpty(log)) {
            switch (EspnOnboarding.LightBoxEnv.getEnvironment(DIDSessionConfig.getEnv())) {
                case DEV:
                case QA:
                case STG:
                    Log.d("DID", log);
                    break;
            }
        }
    }

    // Copies SWID and S2 from the DID guest singleton and clears the blue cookie, since
    // credentials now come from DID. Profile fields are written only when a profile exists;
    // otherwise they are left untouched here. Date of birth is parsed with the pattern yyyy-MM-dd.
    private void addGuestToUserManager() {
        final EspnDataModule dataModule = EspnDataModule.getInstance();
        final DIDGuest guest = DIDGuest.getInstance();
        final Context context = EspnOnboarding.getInstance().getApplicationContext();
        final String swid = guest.getToken().getSWID();
        final String s2 = guest.getS2();

        dataModule.setSwid(context, swid);
        dataModule.setAuthToken(context, s2);
        dataModule.setBlueCookie(context, null);

        if (guest.hasProfile()) {
            dataModule.setUserGenderByNumber(context, guest.getProfile().getGender());
            dataModule.setUserAge(context, guest.getProfile().getDateOfBirth(), "yyyy-MM-dd");
            dataModule.setUsername(context, guest.getProfile().getUsername());
        }

        // Make sure cookies are refreshed since the s2 changes
        EspnCookieManager.updateDIDCookies();
    }

    /**
     * Log exceptions and errors on non production environments.
     * Will log given exception and include tag "DID" with log.
     *
     * @param exception to log
     */
    protected void log(Exception exception) {
        // An exception without a message is not logged at all, and neither is its stack trace.
        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
            switch (EspnOnboarding.LightBoxEnv.getEnvironment(DIDSessionConfig.getEnv())) {
                case DEV:
                case QA:
                case STG:
                    Log.e("DID", exception.getMessage());
                    exception.printStackTrace();
                    break;
            }
        }
    }

    /**
     * @param page name of the page to track
     */
    public abstract void onTrackPage(String page);

    /**
     * @return resource id of color to use for background color
     */
    public abstract int getColorResource();

    /**
     * @return {@link android.webkit.WebView} url that loads login page.
     */
    public abstract String getLoginUrl();

    /**
     * @return {@link android.webkit.WebView} url that loads registration page.
     */
    public abstract String getRegisterUrl();

    /**
     * @return {@link android.webkit.WebView} url that loads facebook auth connect
     */
    public abstract Uri getFacebookConnectUrl();

    /**
     * @return {@link WelcomeImagePhoto} list whose first entry is displayed as background of OnBoarding.
     */
    public abstract List<WelcomeImagePhoto> getWelcomeImagePhotos();

    /**
     * @return Overridable String resource for register button text label
     */
    public abstract String getRegisterButtonText();

    /**
     * @return Overridable String resource for Login button text label
     */
    public abstract String getLoginButtonText();

    /**
     * @return Overridable Logo resource for login screen
     */
    public abstract int getLogoResource();

    // Uses the application context, so it works without a live activity. Only receivers registered
    // through LocalBroadcastManager in this process get the intent.
    protected void sendLocalBroadcast(String action) {
        final Intent sendingIntent = new Intent(action);
        LocalBroadcastManager.getInstance(EspnOnboarding.getInstance().getApplicationContext()).sendBroadcast(sendingIntent);
    }
}

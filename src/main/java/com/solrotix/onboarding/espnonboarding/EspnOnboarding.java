package com.solrotix.onboarding.espnonboarding;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.disney.id.android.DIDSession;
import com.disney.id.android.DIDSessionConfig;
import com.facebook.CallbackManager;

import java.util.Locale;

/**
 * EspnOnboarding allows a user to login or register with the ESPN Disney ID systems.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class EspnOnboarding {

    public static final int LOGIN_REQUEST_CODE = 1;
    public static final int REGISTER_REQUEST_CODE = 2;
    public static final int ACTION_SUCCESS = 1;
    public static final String KEY_PENDING_ACTION = "pending_action";

    /**
     * Flag to add QA domains to cookiemanager
     */
    public static boolean IS_QA = false;
    // Set once by initialize. getInstance returns null until then.
    private static EspnOnboarding sOnboardingInstance = null;
    private static CallbackManager mCallbackManager;

    private static final String sLOCALE_EN_UK = "en-UK";
    private static final String sLOCALE_EN_US = "en-US";
    private static final String sLOCALE_ES_LA = "es-LA";

    public static String SHARED_PREFS_NAME = "";

    private Context mApplicationContext;
    private AbstractOnboardingHelper mOnboardingListener;
    private DIDSession mDisneyIDSession;
    // False by default, so logout clears user data unless setDoRetainCookies(true) was called.
    private boolean mDoRetainCookies;

    // Starts the DID session right away with Locale.UK. Only the application context is kept, so
    // no activity reference is held.
    EspnOnboarding(final Context context, final AbstractOnboardingHelper onboardingListener) {
        mOnboardingListener = onboardingListener;
        mApplicationContext = context.getApplicationContext();
        startDisneyIDSession();
    }

    /**
     * Initialize OnboardingHelper once during the app's lifecycle to ensure calls to {@link EspnOnboarding#getInstance()} are always accessible
     *
     * @param context            in which to pass {@link EspnOnboarding#getInstance()}
     * @param sharedPrefsName    to which to store all user data into SharedPrefs
     * @param isQA               flag to identify if environment is QA, and to turn on the use of QA site
     * @param onboardingListener implementation of {@link AbstractOnboardingHelper} to pass into {@link EspnOnboarding#getInstance()}
     */
    public static void initialize(final Context context, final String sharedPrefsName, final boolean isQA, final AbstractOnboardingHelper onboardingListener) {
        // Later calls are ignored entirely, including a different isQA, prefs name or listener.
        // EspnUserManager is initialized before the instance exists because starting the session
        // reads login state from it.
        if (sOnboardingInstance == null) {
            mCallbackManager = CallbackManager.Factory.create();
            IS_QA = isQA;
            SHARED_PREFS_NAME = sharedPrefsName;
            EspnUserManager.initialize(context);
            if (sOnboardingInstance == null) {
                sOnboardingInstance = new EspnOnboarding(context, onboardingListener);
            }
        }
    }

    /**
     * @return instance of {@link EspnOnboarding} to interact with throughout the App's lifecycle
     */
    public static EspnOnboarding getInstance() {
        return sOnboardingInstance;
    }

    /**
     * Retrieve {@link EspnOnboardingActivity} listener
     *
     * @return listener of user login/registration actions to provide callbacks to any {@link EspnOnboardingActivity}
     */
    @Deprecated
    AbstractOnboardingHelper getListener() {
        return mOnboardingListener;
    }

    /**
     * Logs the user out of the Disney ID session. User data is cleared unless cookies are retained.
     */
    public void logout(final Context context, final AbstractOnboardingHelper listener) {
        mOnboardingListener = listener;

        // Nothing happens when no user is logged in, not even the DID logout. The DID logout still
        // runs when user data is retained.
        if (EspnUserManager.getInstance(context).isLoggedIn()) {
            if (!mDoRetainCookies) {
                EspnUserManager.getInstance(context).logoutAndClearData();
            }

            if (mDisneyIDSession != null) {
                mDisneyIDSession.logout();
            }
        }
    }

    /**
     * Opens the login screen for the user to connect their account. If user is already logged in, no activity will be shown.
     */
    public void startOnboardingActivity(final Context context) {
        // Only show Onboarding Activity if user is not currently logged in
        if (EspnUserManager.getInstance(context) != null && !EspnUserManager.getInstance(context).isLoggedIn()) {
            // The intent has no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
            final Intent onboardingIntent = new Intent(context, EspnOnboardingActivity.class);
            context.startActivity(onboardingIntent);
        }
    }

    /**
     * Sets whether user data is kept when logging out.
     *
     * @param retainCookies {@code true} to keep user data on logout
     */
    public void setDoRetainCookies(final boolean retainCookies) {
        mDoRetainCookies = retainCookies;
    }

    /**
     * Same as {@link EspnOnboarding#updateToUseDID(Locale, boolean)} with no {@link Locale} and without restarting the session.
     */
    public void updateToUseDID() {
        // A null locale falls back to en-UK in getSupportedLanguage.
        updateToUseDID(null, false);
    }

    /**
     * Updates {@link EspnOnboarding} to start using DID for Login and Registration views/
     *
     * @param newDefaultLocale locale used to pick the DID language
     * @param restartSession boolean to restart DIDSession
     */
    public void updateToUseDID(Locale newDefaultLocale, boolean restartSession) {
        if (mDisneyIDSession == null) {
            mDisneyIDSession = new DIDSession(mApplicationContext, mOnboardingListener);
        }
        startDisneyIDSession(newDefaultLocale, restartSession);
        // onNewSignInRegistration fires here as well as twice inside updateDIDSignInPage, so
        // implementations must tolerate repeated calls.
        mOnboardingListener.onNewSignInRegistration(mApplicationContext);
    }

    /**
     * @return Application context to ensure we hold reference to only one instance throughout the App's life
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    private void updateDIDSignInPage(Locale newDefaultLocale) {
        // Env and debug are set before loadConfig; client id and CSS are applied after it. The
        // listener is notified both before and after the load.
        DIDSessionConfig.setEnv(mOnboardingListener.getDisneyIDEnv().toString());
        DIDSessionConfig.setDebug(com.disney.id.android.BuildConfig.DEBUG);
        setLanguage(newDefaultLocale);
        mOnboardingListener.onNewSignInRegistration(mApplicationContext);
        DIDSessionConfig.loadConfig(mApplicationContext);
        DIDSessionConfig.setClientId(mOnboardingListener.getDisneyIDClientID(mApplicationContext));

        final String cssOverride = mOnboardingListener.getDisneyIDCSS(mApplicationContext);
        // A null or empty CSS value leaves any previously set override in place.
        if (!TextUtils.isEmpty(cssOverride)) {
            DIDSessionConfig.setCssOverrideUrl(cssOverride);
        }

        mOnboardingListener.onNewSignInRegistration(mApplicationContext);
    }

    /**
     * Sets the language used in the DID LightBox
     *
     * @param locale the user's locale
     */
    public void setLanguage(Locale locale) {
        String lang = getSupportedLanguage(locale);
        DIDSessionConfig.setLanguagePreference(lang);
    }

    /**
     * Returns the lang param to pass to DID for the given {@link Locale}.
     * Supported lang params are en-UK, en-US, and es-LA.  If the given
     * {@link Locale} does not match one of these locales then lang param
     * used will be en-UK.
     *
     * @param locale the user's locale
     * @return the supported lang param for the given locale
     */
    private String getSupportedLanguage(Locale locale) {
        // Examples: en_US gives en-US; en_GB or en_AU gives en-UK; es_MX gives es-LA; fr_FR or
        // null gives en-UK. Country is compared case-insensitively.
        String lang = sLOCALE_EN_UK;
        if (locale != null) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (Locale.ENGLISH.getLanguage().equalsIgnoreCase(language)) {
                lang = Locale.US.getCountry().equalsIgnoreCase(country) ? sLOCALE_EN_US : sLOCALE_EN_UK;
            } else if ("es".equalsIgnoreCase(language)) {
                lang = sLOCALE_ES_LA;
            }
        }

        return lang;
    }

    private void startDisneyIDSession() {
        // The constructor path uses UK, which gives en-UK, and does not restart the session.
        startDisneyIDSession(Locale.UK, false);
    }

    /**
     * Starts the DID session using the given {@link Locale} for determining what language to use for the
     * interactive pages.  If the {@link Locale} does not match the supported languages, then will default
     * to en-UK.
     *
     * @param locale the user's locale
     * @param restartSession {@code true} to stop the session before starting it
     */
    public void startDisneyIDSession(Locale locale, boolean restartSession) {
        // Config is updated before the session is created and started, so the session starts with
        // the current env, language and client id.
        updateDIDSignInPage(locale);

        if (mDisneyIDSession == null) {
            mDisneyIDSession = new DIDSession(mApplicationContext, mOnboardingListener);
        }
        // The session is stopped only when asked. Otherwise start is called again on an already
        // running session.
        if (restartSession)
            mDisneyIDSession.stop();
        mDisneyIDSession.start();

        // A logged-in user with a stored blue credential is migrated to DID on every session
        // start.
        if (EspnUserManager.getInstance(mApplicationContext).isLoggedIn() && !TextUtils.isEmpty(EspnUserManager.getInstance(mApplicationContext).getEspnCredentialBlue())) {
            mDisneyIDSession.migrateFromBlueCookie(EspnUserManager.getInstance(mApplicationContext).getEspnCredentialBlue());
        }
    }

    DIDSession getDisneyIDSession() {
        return mDisneyIDSession;
    }

    /**
     * Possible environments to target for {@link EspnOnboardingActivity}
     */
    public enum LightBoxEnv {
        QA("QA"),
        STG("STG"),
        DEV("DEV"),
        PROD("PROD");

        private String mEnv;

        LightBoxEnv(String env) {
            mEnv = env;
        }

        @Override
        public String toString() {
            return mEnv;
        }

        /**
         * Matches on exact, case-sensitive names. Null or unknown values give PROD; for example,
         * qa gives PROD.
         */
        public static LightBoxEnv getEnvironment(String env) {
            for (LightBoxEnv environment : LightBoxEnv.values()) {
                if (environment.mEnv.equals(env)) {
                    return environment;
                }
            }
            return PROD;
        }
    }
}

package com.solrotix.onboarding.espnonboarding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.disney.id.android.DIDDisplayName;
import com.disney.id.android.DIDException;
import com.disney.id.android.DIDGuest;
import com.solrotix.data.EspnDataModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle storing and retrieving user data.
 */
public class EspnUserManager {

    /**
     * Shared preferences name
     */
    protected static String SHARED_PREFS;

    /**
     * The preference to check for whether or not the tutorial has been run
     */
    protected static String PREF_IS_FIRST_RUN;

    /**
     * Possible name of a preference which stores the users who have logged in successfully at least once.
     */
    protected static String PREF_HAS_LOGGED_IN;

    /**
     * Possible name of a preference which stores if the user is Facebook user.
     */
    protected static String PREF_IS_FACEBOOK_USER;

    /**
     * Possible name of a preference which stores if the user has passed the register process.
     */
    protected static String PREF_USER_DID_REGISTER;

    /**
     * Possible name of a preference which stores whether or not the user has passed onboarding.
     */
    protected static String PREF_PASSED_ONBOARDING;

    /**
     * Possible name of a preference which stores whether or not the user has passed onboarding
     * via the "Sign Up Later" button.
     */
    protected static String PREF_DID_PASS_ONBOARDING_VIA_SIGN_UP_LATER;

    /**
     * Disney ID entitlement product id that marks a premium (insider) user.
     */
    protected static int DID_INSIDER_PRODUCT_ID = 1;

    /**
     * Config key for the user language.
     */
    protected static final String DBCONFIG_USER_LANGUAGE_KEY = "configLanguageKey";

    /**
     * Possible name of a preference which stores if the user is premium user.
     */
    protected static String PREF_IS_PREMIUM;

    /**
     * Possible name of a preference which stores if it's first boot of the app.
     */
    protected static String PREF_IS_FIRST_BOOT;

    /**
     * Utility logging tag.
     */
    private static final String TAG = EspnUserManager.class.getName();

    /**
     * Possible name of a preference which stores the last login credentials.
     */
    protected static String PREF_LAST_LOGIN_CREDS;

    /**
     * The application context used for reading/writing user data.
     */
    protected final Context mContext;

    /**
     * static instance of the singleton pattern.
     */
    private static EspnUserManager sInstance;

    /**
     * Interface representing a language item. Used as description of the supported languages.
     */
    public interface BaseSupportedLanguage {
        /**
         * Gets the language.
         *
         * @return the language
         */
        String getLanguage();

        /**
         * Gets the value.
         *
         * @return the value
         */
        BaseSupportedLocalization getValue();
    }

    /**
     * Instantiates a new espn user manager.
     *
     * @param context the context
     */
    protected EspnUserManager(Context context) {
        // Only the application context is held, so this long-lived singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Appends the given username to the stored list of users who have logged in.
     *
     * @param username the username
     */
    public void addHasLoggedInUser(String username) {
        // The users are stored as one comma-separated string, so a username containing a comma
        // would later split into two entries.
        String userLoggedInList = getSharedPreferences().getString(PREF_HAS_LOGGED_IN, null);
        if (TextUtils.isEmpty(userLoggedInList)) {
            userLoggedInList = username;
        } else {
            String[] usernameList = userLoggedInList.split(",");
            List<String> tempUsernameList = new ArrayList<>(Arrays.asList(usernameList));
            // Nothing removes duplicates. Adding "bob" to "ann,bob" stores "ann,bob,bob".
            tempUsernameList.add(username);
            userLoggedInList = TextUtils.join(",", tempUsernameList);
        }

        // commit writes to disk synchronously before returning, and its result is not checked.
        getSharedPreferences().edit().putString(PREF_HAS_LOGGED_IN, userLoggedInList).commit();
    }

    /**
     * Check if user has already did onboarding.
     *
     * @return true, if successful
     */
    public boolean didPassOnboarding() {
        return getSharedPreferences().getBoolean(PREF_PASSED_ONBOARDING, false);
    }

    /**
     * Check if user has already did onboarding via "Sign Up Later".
     *
     * @return true if the user has passed onboarding and did so via "sign up later"
     */
    public boolean didPassOnboardingViaSignUpLater() {
        return getSharedPreferences().getBoolean(PREF_DID_PASS_ONBOARDING_VIA_SIGN_UP_LATER, false);
    }

    public void setDidPassOnboardingViaSignUpLater(boolean didOnboardingViaSignUpLater) {
        getSharedPreferences().edit().putBoolean(PREF_DID_PASS_ONBOARDING_VIA_SIGN_UP_LATER, didOnboardingViaSignUpLater)
                .commit();
    }

    /**
     * Espn credential swid.
     *
     * @return the string
     */
    public String getEspnCredentialSwid() {
        String swid = null;
        if (EspnOnboarding.getInstance() != null) {
            // Once onboarding is set up, the Disney ID SWID takes priority. The stored SWID is
            // used only when that one is null or empty.
            swid = DIDGuest.getInstance().getToken().getSWID();
        }
        if (TextUtils.isEmpty(swid)) {
            swid = EspnDataModule.getInstance().getSwid(mContext);
        }
        return swid;
    }

    /**
     * Cookie
     * @return String
     */
    public String getEspnCredentialRed() {
        return EspnDataModule.getInstance().getRedCookie(mContext);
    }

    /**
     * Cookie
     * @return String
     */
    public String getEspnCredentialBlue() {
        return EspnDataModule.getInstance().getBlueCookie(mContext);
    }

    /**
     * Cookie
     * @return String
     */
    public String getAuthToken() {
        // Like the SWID, the token comes from Disney ID whenever onboarding is set up, and from
        // the data module otherwise. The stored token is then never consulted, even if the S2
        // value is null.
        return EspnOnboarding.getInstance() != null ? DIDGuest.getInstance().getS2() :
                EspnDataModule.getInstance().getAuthToken(mContext);
    }

    /**
     * Returns the Disney ID S2 value.
     * @return the S2 value, or null if onboarding is not initialized
     */
    public String getS2Cookie() {
        return EspnOnboarding.getInstance() != null ? DIDGuest.getInstance().getS2() : null;
    }

    /**
     * Cookie
     * @return String
     */
    public String getEspnAuthCredential() {
        return EspnDataModule.getInstance().getEspnAuth(mContext);
    }

    /**
     * Returns the localization data matching the language of the device's default {@link Locale}.
     * If none of the languages provided match then {@link BaseSupportedLocalization#ENGLISH} is returned.
     *
     * @param languages the languages
     * @return the correct localization data
     */
    public static BaseSupportedLocalization getLocalization(BaseSupportedLanguage... languages) {
        String defaultLocale = Locale.getDefault().getLanguage();
        for (BaseSupportedLanguage language : languages) {
            // Only the language code is compared, ignoring case and region. A device in en_US
            // matches "en", and the first matching entry wins.
            if (defaultLocale.equalsIgnoreCase(language.getLanguage())) {
                return language.getValue();
            }
        }

        // English is also the result when no languages are passed.
        return BaseSupportedLocalization.ENGLISH;
    }

    /**
     * Returns static instance of {@link EspnUserManager}.
     *
     * @return Returns #{@link EspnUserManager} instance or NULL.
     */
    public static EspnUserManager getInstance() {
        // Returns null until initialize or getInstance(Context) has run.
        return sInstance;
    }

    /**
     * Returns static instance of {@link EspnUserManager}. Creates it with given context if it does not exist.
     *
     * @param context used as a Context to restore user data across the application instances.
     * @return Returns #{@link EspnUserManager} instance.
     */
    public static EspnUserManager getInstance(Context context) {
        // The instance is created lazily through initialize, which also sets the preference names.
        if (sInstance == null) {
            EspnUserManager.initialize(context);
        }
        return sInstance;
    }

    /**
     * Creates the instance if needed and sets up the preference names.
     *
     * @param context the context
     */
    public static void initialize(Context context) {
        // An existing instance is kept, so the context passed on later calls is ignored.
        if (sInstance == null) {
            sInstance = new EspnUserManager(context);
        }

        // Every preference name below is null until this method runs, so initialize must be called
        // before any preference read or write. The names are rebuilt on every call from
        // EspnOnboarding.SHARED_PREFS_NAME, even when the instance already exists, so that name
        // must be set first. If it is "app", the file is "app.USER_PREF" and the onboarding flag
        // is "app.PASSED_ONBOARDING".
        SHARED_PREFS = EspnOnboarding.SHARED_PREFS_NAME + ".USER_PREF";
        PREF_IS_FIRST_RUN = EspnOnboarding.SHARED_PREFS_NAME + ".TUTORIAL_FINISHED";
        PREF_IS_FIRST_BOOT = EspnOnboarding.SHARED_PREFS_NAME + ".IS_FIRST_BOOT";
        PREF_HAS_LOGGED_IN = EspnOnboarding.SHARED_PREFS_NAME + ".HAS_LOGGED_IN";
        PREF_LAST_LOGIN_CREDS = EspnOnboarding.SHARED_PREFS_NAME + ".LOGIN_CREDENTIALS";
        PREF_IS_PREMIUM = EspnOnboarding.SHARED_PREFS_NAME + ".PREMIUM";
        PREF_IS_FACEBOOK_USER = EspnOnboarding.SHARED_PREFS_NAME + ".IS_FACEBOOK_USER";
        PREF_USER_DID_REGISTER = EspnOnboarding.SHARED_PREFS_NAME + ".USER_DID_REG";
        PREF_PASSED_ONBOARDING = EspnOnboarding.SHARED_PREFS_NAME + ".PASSED_ONBOARDING";
        PREF_DID_PASS_ONBOARDING_VIA_SIGN_UP_LATER = EspnOnboarding.SHARED_PREFS_NAME
                + ".DID_PASS_ONBOARDING_VIA_SIGN_UP_LATER";
    }

    /**
     * Gets the user age.
     *
     * @return the user age
     */
    public int getUserAge() {
        return EspnDataModule.getInstance().getUserAge(mContext);
    }

    /**
     * Gets the user gender.
     *
     * @return the user gender
     */
    public String getUserGender() {
        return EspnDataModule.getInstance().getUserGender(mContext);
    }

    /**
     * Gets the username.
     *
     * @return the username
     */
    public String getUsername() {
        DIDDisplayName displayName = DIDGuest.getInstance().getDisplayName();
        // A non-empty display name wins. Otherwise the profile username is returned, or an empty
        // string if there is no profile.
        return displayName != null && !TextUtils.isEmpty(displayName.getDisplayName())
                ? displayName.getDisplayName() : DIDGuest.getInstance().getProfile() != null
                ? DIDGuest.getInstance().getProfile().getUsername() : "";
    }

    /**
     * Gets user's first name.
     *
     * @return The user's first name, or an empty string if there is no profile.
     */
    public String getUserFirstName() {
        // Returns an empty string instead of null when there is no profile.
        return DIDGuest.getInstance().getProfile() != null ?
                DIDGuest.getInstance().getProfile().getFirstName() : "";
    }

    /**
     * Gets user's last name.
     *
     * @return The user's last name, or an empty string if there is no profile.
     */
    public String getUserLastName() {
        return DIDGuest.getInstance().getProfile() != null ?
                DIDGuest.getInstance().getProfile().getLastName() : "";
    }

    /**
     * Checks if any user has logged in.
     *
     * @return true, if any user logged in otherwise false
     */
    public boolean hasAnyLoggedIn() {
        // Any non-empty stored list counts, even one holding only empty names.
        return !TextUtils.isEmpty(getSharedPreferences().getString(PREF_HAS_LOGGED_IN, ""));
    }

    /**
     * Checks if the given user has logged in ever before.
     *
     * @param username the username to check
     * @return true, if the given user has logged in before otherwise false
     */
    public boolean hasLoggedIn(String username) {
        String userLoggedInList = getSharedPreferences().getString(PREF_HAS_LOGGED_IN, "");
        if (TextUtils.isEmpty(userLoggedInList)) {
            return false;
        }

        String[] usernameList = userLoggedInList.split(",");
        for (String user : usernameList) {
            // The match ignores case, so "Bob" matches a stored "bob".
            if (user.equalsIgnoreCase(username)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if user logged in by Facebook.
     *
     * @return true, if user logged in by Facebook
     */
    public boolean isFacebookUser() {
        return getSharedPreferences().getBoolean(PREF_IS_FACEBOOK_USER, false);
    }

    public boolean isFirstBoot() {
        // Defaults to true, so a fresh install reports a first boot until the flag is written.
        return getSharedPreferences().getBoolean(PREF_IS_FIRST_BOOT, true);
    }

    /**
     * Checks if this is the first run.
     *
     * @return true, if this is the first run
     */
    public boolean isFirstRun() {
        // Defaults to true until the tutorial-finished flag is written, and again after
        // logoutAndClearData removes it.
        return getSharedPreferences().getBoolean(PREF_IS_FIRST_RUN, true);
    }

    /**
     * Checks if the current user is logged in.
     *
     * @return true, if user logged in
     */
    public boolean isLoggedIn() {
        // Either source is enough: a login recorded in the data module or a non-empty Disney ID
        // SWID.
        return EspnDataModule.getInstance().isUserLoggedIn(mContext)
                || !TextUtils.isEmpty(DIDGuest.getInstance().getToken().getSWID());
    }

    /**
     * Check if user is premium user.
     *
     * @return true if user is premium
     */
    public boolean isPremiumUser() {
        // Premium status comes from live Disney ID entitlements once onboarding is set up.
        // Otherwise it falls back to the stored flag, which defaults to false.
        return EspnOnboarding.getInstance() != null ? isEntitlementEnabled(DID_INSIDER_PRODUCT_ID) :
                getSharedPreferences().getBoolean(PREF_IS_PREMIUM, false);
    }

    protected boolean isEntitlementEnabled(int productID) {
        DIDGuest guest = DIDGuest.getInstance();

        if (guest != null) {
            JSONArray entitlementsArray = guest.getEntitlementsJSONArray();
            if (entitlementsArray != null) {
                for (int i = 0; i < entitlementsArray.length(); i++) {
                    // An entry that is not an object or has no integer "productId" is logged and
                    // skipped, and the remaining entries are still checked.
                    try {
                        JSONObject jsonObject = entitlementsArray.getJSONObject(i);
                        if (jsonObject != null) {
                            int id = jsonObject.getInt("productId");

                            if (id == productID) {
                                return true;
                            }
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "Error with entitlements", e);
                    }
                }
            }
        }
        // With no guest, no entitlements or no matching product, the user counts as not premium.
        return false;
    }

    /**
     * remove al data used to log in user from shared preference and clean cookies used for loging
     * into site
     */
    public void logoutAndClearData() {
        EspnDataModule.getInstance().setRedCookie(mContext, null);
        EspnDataModule.getInstance().setBlueCookie(mContext, null);
        EspnDataModule.getInstance().setAuthToken(mContext, null);
        EspnDataModule.getInstance().setEspnAuth(mContext, null);
        // The SWID is cleared along with the cookies, so getEspnCredentialSwid can only return a
        // Disney ID value afterwards.
        EspnDataModule.getInstance().setSwid(mContext, null);
        EspnDataModule.getInstance().setUsername(mContext, null);

        // Session cookies in the WebView are cleared too, so web pages do not stay signed in after
        // the stored credentials are gone.
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
            // The sync pushes the cookie removal out to persistent storage rather than leaving it
            // only in memory.
            CookieSyncManager.getInstance().sync();
        }

        // Only these three keys are removed. The logged-in user list, the onboarding flags, the
        // premium flag and the first-boot flag survive logout. Removing PREF_IS_FIRST_RUN makes
        // isFirstRun return true again.
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_LAST_LOGIN_CREDS);
        editor.remove(PREF_IS_FIRST_RUN);
        editor.remove(PREF_IS_FACEBOOK_USER);
        editor.commit();
    }

    /**
     * Sets whether or not user logged in with Facebook.
     *
     * @param isFacebookUser true, if user use Facebook to log in
     */
    public void setIsFacebookUser(boolean isFacebookUser) {
        getSharedPreferences().edit().putBoolean(PREF_IS_FACEBOOK_USER, isFacebookUser).commit();
    }

    /**
     * Sets whether or not user has did onboarding.
     *
     * @param passedOnboarding true, if user did onboarding
     */
    public void setPassOnboarding(boolean passedOnboarding) {
        getSharedPreferences().edit().putBoolean(PREF_PASSED_ONBOARDING, passedOnboarding).commit();
    }

    /**
     * Sets if user has been created a profile with register process.
     *
     * @param registered true, if user has been created a profile
     */
    public void setUserDidRegister(boolean registered) {
        getSharedPreferences().edit().putBoolean(PREF_USER_DID_REGISTER, registered).commit();
    }

    /**
     * Returns the shared preference bound to this instance.
     *
     * @return {@link SharedPreferences}
     */
    protected SharedPreferences getSharedPreferences() {
        // Every call reads the same private file, whose name is fixed by initialize.
        return mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public void signIn() {
        disneyIDSignIn();
    }

    public void register() {
        disneyIdRegister();
    }

    //******************************************************************************************//
    //********************************* DISNEY ID METHODS **************************************//
    //******************************************************************************************//

    private void disneyIDSignIn() {
        try {
            // Requires onboarding to be set up. If the login cannot be launched, the error is only
            // logged and no sign-in screen appears.
            EspnOnboarding.getInstance().getDisneyIDSession().launchLogin();
        } catch (DIDException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void disneyIdRegister() {
        // Like sign-in, this requires onboarding to be set up, but no DIDException is caught here.
        EspnOnboarding.getInstance().getDisneyIDSession().launchSocialRegistration();
    }

}

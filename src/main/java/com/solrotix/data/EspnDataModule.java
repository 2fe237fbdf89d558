/*
 * Stores the signed-in user's identity, cookies and profile in one private preferences file,
 * reached through an eagerly created singleton. Every getter and setter reopens the file by name
 * from the passed Context, so callers may use any Context of the app. String values go through one
 * shared helper where null deletes the key, gender is stored as a label and age as a computed
 * integer. Login state is derived from the stored SWID alone.
 */
package com.solrotix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user's data (credentials, cookies, name, gender, age), kept in private
 * SharedPreferences.
 */
public class EspnDataModule {

    /**
     * Changing this name or any key below leaves values already saved on devices unread.
     */
    private static final String PREFS_NAME = "com.solrotix.data.user_data";

    private static final String KEY_SWID = "swid";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_BLUE_COOKIE = "blue_cookie";
    private static final String KEY_RED_COOKIE = "red_cookie";
    private static final String KEY_ESPN_AUTH = "espn_auth";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_GENDER = "user_gender";
    private static final String KEY_AGE = "user_age";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final EspnDataModule sInstance = new EspnDataModule();

    private EspnDataModule() {
    }

    public static EspnDataModule getInstance() {
        return sInstance;
    }

    public String getSwid(Context context) {
        // Returns null when no SWID was stored or when it was cleared by passing null to setSwid.
        return getString(context, KEY_SWID);
    }

    public void setSwid(Context context, String swid) {
        putString(context, KEY_SWID, swid);
    }

    /**
     * @return the auth token (S2)
     */
    public String getAuthToken(Context context) {
        return getString(context, KEY_AUTH_TOKEN);
    }

    public void setAuthToken(Context context, String authToken) {
        putString(context, KEY_AUTH_TOKEN, authToken);
    }

    public String getBlueCookie(Context context) {
        return getString(context, KEY_BLUE_COOKIE);
    }

    public void setBlueCookie(Context context, String blueCookie) {
        putString(context, KEY_BLUE_COOKIE, blueCookie);
    }

    public String getRedCookie(Context context) {
        return getString(context, KEY_RED_COOKIE);
    }

    public void setRedCookie(Context context, String redCookie) {
        putString(context, KEY_RED_COOKIE, redCookie);
    }

    public String getEspnAuth(Context context) {
        return getString(context, KEY_ESPN_AUTH);
    }

    public void setEspnAuth(Context context, String espnAuth) {
        putString(context, KEY_ESPN_AUTH, espnAuth);
    }

    public String getUsername(Context context) {
        return getString(context, KEY_USERNAME);
    }

    public void setUsername(Context context, String username) {
        putString(context, KEY_USERNAME, username);
    }

    /**
     * Stores the gender from its number: 1 is "Male", 2 is "Female", anything else "Unknown".
     */
    public void setUserGenderByNumber(Context context, int gender) {
        String value;
        switch (gender) {
            case 1:
                value = "Male";
                break;
            case 2:
                value = "Female";
                break;
            default:
                value = "Unknown";
        }
        putString(context, KEY_GENDER, value);
    }

    /**
     * @return "Male", "Female" or "Unknown" (also when never set)
     */
    public String getUserGender(Context context) {
        return getPrefs(context).getString(KEY_GENDER, "Unknown");
    }

    /**
     * Stores the age in whole years of a date of birth given in the SimpleDateFormat pattern. A
     * null or unparsable date stores nothing.
     */
    public void setUserAge(Context context, String dateOfBirth, String pattern) {
        if (dateOfBirth == null) {
            return;
        }
        Date birthDate;
        try {
            // Locale.US means month and day names in the pattern are parsed in English, whatever
            // the device language.
            birthDate = new SimpleDateFormat(pattern, Locale.US).parse(dateOfBirth);
        } catch (ParseException e) {
            return;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        // Example: born in June of year Y, and today is in March of year Y+34. The year difference
        // is 34, and March comes before June, so 33 is stored.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still to come.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // Stored as an int so getUserAge can read it with getInt. The age is fixed at the time of
        // this call and does not grow until setUserAge runs again.
        getPrefs(context).edit().putInt(KEY_AGE, age).apply();
    }

    /**
     * @return the stored age in years, 0 when unknown
     */
    public int getUserAge(Context context) {
        return getPrefs(context).getInt(KEY_AGE, 0);
    }

    /**
     * @return true when a non-empty SWID is stored
     */
    public boolean isUserLoggedIn(Context context) {
        // Absent and empty both count as logged out, since TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(getSwid(context));
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    // A null value removes the key.
    private void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply returns before the write reaches disk, but a following get on the same file
        // already sees the change.
        editor.apply();
    }
}

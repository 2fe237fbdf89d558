/*
 * Checks that the application's start copies the string-resource defaults into the registration
 * preferences, turns both analytics libraries on and sets the bootstrap URL. It also checks that a
 * second onCreate leaves an already stored value in place.
 */
package com.solrotix.fantasy;

import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.SharedPreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The application's start.
 */
public class ApplicationStartTest extends AppTestSupport {

    private static final String REGISTRATION_PREFS = "com.solrotix.fantasy.lm.registration_prefs";

    @Test
    public void onCreateSeedsRegistrationPrefsOnlyWhenEmptyAndTurnsAnalyticsOn() {
        assertEquals(app.getString(R.string.css_override), app.getOneIdCSSOverrideUrl());
        assertEquals(app.getString(R.string.CLIENT_ID), app.getOneIdClientId());
        assertTrue(ESPNFantasyLMApplication.IS_LIB_ENABLED_OMNITURE);
        assertTrue(ESPNFantasyLMApplication.IS_LIB_ENABLED_LOCALYTICS);
        assertEquals(app.getString(R.string.bootstrap_url), ESPNFantasyLMApplication.BOOTSTRAP_URL);

        // a value stored later, e.g. by the bootstrap, survives the next start
        SharedPreferenceHelper.putValueSharedPrefs(app, REGISTRATION_PREFS, "css_override", "http://localhost/mine.css");
        // Calling onCreate again on the same application acts as the next start. The CSS value
        // stored just before must survive, while the untouched client id still reads the resource
        // default it was given.
        app.onCreate();
        assertEquals("http://localhost/mine.css", app.getOneIdCSSOverrideUrl());
        assertEquals(app.getString(R.string.CLIENT_ID), app.getOneIdClientId());
    }
}

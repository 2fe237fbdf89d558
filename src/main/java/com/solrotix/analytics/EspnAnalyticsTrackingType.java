/*
 * Lists the tracking targets callers can choose; toString gives each its display name, so the
 * combined target reads "Omniture and Localytics".
 */
package com.solrotix.analytics;

/**
 * Types of tracking available to use
 */
public enum EspnAnalyticsTrackingType {
    OMNITURE("Omniture"),
    LOCALYTICS("Localytics"),
    NIELSEN("Nielsen"),
    OMNITURE_LOCALYTICS(OMNITURE + " and " + LOCALYTICS);

    private final String name;

    EspnAnalyticsTrackingType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

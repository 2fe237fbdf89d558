/*
 * Lets a tracking module receive user and app data from a provider, together with a Context for
 * reading it.
 */
package com.solrotix.analytics;

import android.content.Context;

/**
 * A module that takes its user and app data from an {@link AnalyticsInitializationDataProvider}.
 */
public interface AnalyticsInitializationDataConsumer {

    void setData(Context context, AnalyticsInitializationDataProvider provider);
}

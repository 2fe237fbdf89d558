/*
 * Names the main screen tabs NOW, SCORES and NEWS for scroll tracking.
 */
package com.solrotix.fantasy.analytics;

/**
 * Tabs whose scroll percentage the main screen summary records.
 */
public enum TabType {
    NOW,
    SCORES,
    NEWS
}

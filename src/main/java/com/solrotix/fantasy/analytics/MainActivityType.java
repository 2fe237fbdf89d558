/*
 * Identifies which main screen page keeps a summary; UNKNOWN is its only constant.
 */
package com.solrotix.fantasy.analytics;

/**
 * Pages of the main screen that keep a summary of their own.
 */
public enum MainActivityType {
    UNKNOWN
}

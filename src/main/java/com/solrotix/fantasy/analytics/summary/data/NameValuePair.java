/*
 * Immutable name and string value that a summary stores by name and copies into its summary map.
 */
package com.solrotix.fantasy.analytics.summary.data;

/**
 * One named string value of a tracking summary.
 */
public class NameValuePair {

    private final String mName;
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}

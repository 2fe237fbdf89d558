/*
 * Turns a fraction between 0.0 and 1.0 into a coarse percentage range label for analytics, in
 * steps of ten or of twenty-five.
 */
package com.solrotix.fantasy.analytics.util;

public class PercentageHelper {
    public static String getTensBucketForRawPercentage(float rawPercentageValue) {
        String bucketPercentageString;

        // Scales and rounds to a whole percent, so 0.347 becomes 35 and 0.004 becomes 0.
        int percentageFullValue = Math.round(100*rawPercentageValue);

        // Only a rounded 0 gets the bare label; 0.01 rounds to 1 and already falls into '0-10
        // Percent'.
        if (percentageFullValue == 0) {
            bucketPercentageString = "0 Percent";
        }
        else {
            // Rounds down to a multiple of ten, so 35 - 5 = 30 gives '30-40 Percent'; 100 or more,
            // including fractions above 1.0, gives '100 Percent'.
            int bucketTensValue = percentageFullValue - (percentageFullValue % 10);
            if (bucketTensValue >= 100) {
                bucketPercentageString = "100 Percent";
            }
            else {
                int bucketTensValueUpper = bucketTensValue + 10;
                bucketPercentageString = bucketTensValue + "-" + bucketTensValueUpper + " Percent";
            }
        }

        return bucketPercentageString;
    }

    public static String getQuartersBucketForRawPercentage(float rawPercentageValue) {
        String bucketPercentageString;

        int percentageFullValue = Math.round(100*rawPercentageValue);

        if (percentageFullValue == 0) {
            bucketPercentageString = "0%";
        }
        else {
            // Same scheme in quarters: 0.6 becomes 60, and 60 - 10 = 50 gives '50-75%'.
            int bucketQuartersValue = percentageFullValue - (percentageFullValue % 25);
            if (bucketQuartersValue >= 100) {
                bucketPercentageString = "100%";
            }
            else {
                int bucketQuartersValueUpper = bucketQuartersValue + 25;
                bucketPercentageString = bucketQuartersValue + "-" + bucketQuartersValueUpper + "%";
            }
        }

        return bucketPercentageString;
    }
}

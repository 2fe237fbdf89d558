/*
 * Checks the summary facade end to end: a session summary's timer and report, article summaries
 * reported in bulk, and the upload that writes everything to the Localytics log. It then checks
 * the percentage bucket labels directly.
 */
package com.solrotix.fantasy;

import android.os.Looper;

import com.solrotix.analytics.EspnAnalytics;
import com.solrotix.fantasy.analytics.summary.SessionTrackingSummary;
import com.solrotix.fantasy.analytics.summary.SummaryFacade;
import com.solrotix.fantasy.analytics.summary.SummaryManager;
import com.solrotix.fantasy.analytics.util.PercentageHelper;
import com.solrotix.fantasy.lm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tracking summaries.
 */
public class SummaryTest extends AppTestSupport {

    @Test
    public void reportedSummariesReachAnalyticsAndLeaveTheManager() throws Exception {
        SessionTrackingSummary session = SummaryFacade.startSessionSummary();
        session.startTimeSpentTimer();
        // The timer runs 3.9 s and then stays stopped for 2 s, and the result is expected as Time
        // Spent=3. So stopped time is not counted, and the running time is cut to whole seconds
        // rather than rounded up to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        session.stopTimeSpentTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SummaryFacade.reportSessionSummary();
        assertNull(SummaryFacade.getSessionSummary());

        SummaryFacade.getArticleSummary("a1").setArticleIdentifier("a1");
        SummaryFacade.getArticleSummary("a2").setArticleIdentifier("a2");
        SummaryFacade.reportAllArticleSummaries();
        assertTrue(SummaryManager.getInstance().getSummariesWithPartialTag("article_summary").isEmpty());

        EspnAnalytics.upload(app);
        // Waiting only for a2 is enough because the Localytics stub's upload logs all recorded
        // entries in one synchronized call.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowLog.getLogsForTag("Localytics").toString().contains("Article Identifier=a2");
            }
        }));
        String log = ShadowLog.getLogsForTag("Localytics").toString();
        assertTrue(log.contains("event " + app.getString(R.string.analytics_app_summary_name) + " {Time Spent=3}"));
        assertTrue(log.contains("Article Identifier=a1"));
    }

    @Test
    public void percentagesFallIntoTheirBuckets() {
        // 0.004 and 0.005 straddle the upper edge of the 0 Percent bucket, which thus lies between
        // 0.4 and 0.5 percent; exactly 1.0 gets its own label.
        assertEquals("0 Percent", PercentageHelper.getTensBucketForRawPercentage(0.004f));
        assertEquals("0-10 Percent", PercentageHelper.getTensBucketForRawPercentage(0.005f));
        assertEquals("30-40 Percent", PercentageHelper.getTensBucketForRawPercentage(0.347f));
        assertEquals("100 Percent", PercentageHelper.getTensBucketForRawPercentage(1.0f));
        assertEquals("0%", PercentageHelper.getQuartersBucketForRawPercentage(0.004f));
        assertEquals("50-75%", PercentageHelper.getQuartersBucketForRawPercentage(0.6f));
        assertEquals("100%", PercentageHelper.getQuartersBucketForRawPercentage(1.0f));
    }
}

/*
 * Keeps one app-wide session across activity resume and pause. onResume starts a session when none
 * exists, notifies observers and cancels pending callbacks. onPause schedules the session's end
 * 5000 ms later and holds a partial wake lock for 7000 ms so that end can still run. All state is
 * static, so the activity must call onResume, onPause and onDestroy from its matching callbacks.
 */
package com.solrotix.fantasy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper to start and manage sessions. Best used by the Activity.
 */
public class AppSessionManager {

    public interface AppSessionObserver {
        public void onSessionStarted(AppSession session, Context context);
        public void onSessionEnded(AppSession session);

    }

    private static final String WAKELOCK_TAG = "app_session_tag";
    /**
     * Example: pausing and resuming 3000 ms later keeps the session, because onResume removes the
     * timeout before it fires; a 6000 ms pause ends it.
     */
    private static final long TIMEOUT = 5000;

    /**
     * Set by onDestroy and cleared by onResume; it tells the releaser to drop the lock reference.
     */
    private static boolean mIsActivityDestroyed;
    private static AppSession sCurrentSession;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static PowerManager.WakeLock sWakeLock;

    /**
     * Copy-on-write, so observers can register or unregister while a notification loop runs.
     */
    private static final List<AppSessionObserver> sObservers = new CopyOnWriteArrayList<AppSessionObserver>();

    /**
     * Clears the field after notifying, so the next onResume creates a fresh session.
     */
    private static final Runnable sSessionTimeout = new Runnable() {
        @Override
        public void run() {
            if (sCurrentSession != null) {
                AppSession session = sCurrentSession;
                session.finish();
                for (AppSessionObserver obs : sObservers) {
                    obs.onSessionEnded(session);
                }
                sCurrentSession = null;
            }
        }
    };

    /**
     * Forgetting the lock after destruction makes the next onResume build one from its new
     * context.
     */
    private static final Runnable sReleaser = new Runnable() {
        @Override
        public void run() {
            PowerManager.WakeLock wakeLock = sWakeLock;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            if (mIsActivityDestroyed) {
                sWakeLock = null;
            }
        }
    };

    /**
     * Needs to be called when the activity resumes.
     */
    public static void onResume(Context ctx) {
        mIsActivityDestroyed = false;
        if (sCurrentSession == null) {
            sCurrentSession = new AppSession();
            sCurrentSession.start();
            for (AppSessionObserver obs : sObservers) {
                obs.onSessionStarted(sCurrentSession, ctx);
            }
        }
        sCurrentSession.resume();

        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
        }

        // A lock still held from onPause is released on return.
        PowerManager.WakeLock wakeLock = sWakeLock;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        sHandler.removeCallbacks(sReleaser);
        sHandler.removeCallbacks(sSessionTimeout);

    }

    /**
     * Needs to be called when the activity pauses.
     */
    public static void onPause() {
        // Posted even when there is no session; the runnable then does nothing.
        sHandler.postDelayed(sSessionTimeout, TIMEOUT);
        if (sCurrentSession != null) {
            sCurrentSession.pause();
        }

        if (sWakeLock != null) {
            PowerManager.WakeLock wakeLock = sWakeLock;
            // Acquired only when not held, so the 7000 ms release outlasts the 5000 ms timeout by
            // 2000 ms.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                sHandler.postDelayed(sReleaser, TIMEOUT + 2000);
            }
        }
    }

    public static void onDestroy() {
        mIsActivityDestroyed = true;
    }

    public static void registerAppSessionObserver(AppSessionObserver obs) {
        if (obs != null) {
            sObservers.add(obs);
        }
    }

    public static void unregisterAppSessionObserver(AppSessionObserver obs) {
        if (obs != null) {
            sObservers.remove(obs);
        }
    }

    public static AppSession getCurrentSession() {
        return sCurrentSession;
    }

    /**
     * Only the enclosing manager constructs sessions.
     */
    public static final class AppSession {
        private boolean mIsActive;
        private long mStartTimeMili;
        private long mEndTimeMili;

        private AppSession() {
        }

        public void pause() {
            mIsActive = false;
        }

        public void resume() {
            mIsActive = true;
        }

        public void finish() {
            mEndTimeMili = System.currentTimeMillis();
        }

        public void start() {
            mStartTimeMili = System.currentTimeMillis();
        }

        public boolean isActive() {
            return mIsActive;
        }

        public long getStartTimeMili() {
            return mStartTimeMili;
        }

        public long getEndTimeMili() {
            return mEndTimeMili;
        }

        /**
         * Example: start 1000 and finish 6500 give 5500; before finish the end time is 0.
         */
        public long getElapsedTime() {
            return mEndTimeMili - mStartTimeMili;
        }
    }
}

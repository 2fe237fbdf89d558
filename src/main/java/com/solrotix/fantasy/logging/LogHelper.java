/*
 * Wraps android.util.Log with the same method names and arguments. Each method forwards the call
 * only when the application's IS_QA flag is true and otherwise does nothing. The query methods
 * return neutral values instead: an empty string from getStackTraceString and false from
 * isLoggable.
 */
package com.solrotix.fantasy.logging;

import android.util.Log;

import com.solrotix.fantasy.ESPNFantasyLMApplication;

public class LogHelper {
  /**
   * Arguments are still evaluated by the caller when IS_QA is false, so building an expensive
   * message costs the same either way.
   */
  public static void v(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.v(tag, msg);
    }
  }

  public static void v(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.v(tag, msg, tr);
    }
  }

  public static void d(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.d(tag, msg);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.d(tag, msg, tr);
    }
  }

  public static void i(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.i(tag, msg);
    }
  }

  public static void i(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.i(tag, msg, tr);
    }
  }

  public static void w(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.w(tag, msg);
    }
  }

  public static void w(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.w(tag, msg, tr);
    }
  }

  /**
   * Logs only the throwable, with no message text.
   */
  public static void w(String tag, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.w(tag, tr);
    }
  }

  public static void e(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.e(tag, msg);
    }
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.e(tag, msg, tr);
    }
  }

  public static void wtf(String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.wtf(tag, msg);
    }
  }

  public static void wtf(String tag, String msg, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.wtf(tag, msg, tr);
    }
  }

  public static void wtf(String tag, Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.wtf(tag, tr);
    }
  }

  /**
   * Outside QA an empty string is returned instead of the trace, so anything built from it is
   * blank.
   */
  public static String getStackTraceString(Throwable tr) {
    if (ESPNFantasyLMApplication.IS_QA) {
      return Log.getStackTraceString(tr);
    }
    return "";
  }

  /**
   * Outside QA this reports false for every tag and level, letting callers skip work guarded by
   * it.
   */
  public static boolean isLoggable(String tag, int level) {
    if (ESPNFantasyLMApplication.IS_QA) {
      return Log.isLoggable(tag, level);
    }
    return false;
  }

  /**
   * priority is one of the Log level constants such as Log.DEBUG and is passed straight through.
   */
  public static void println(int priority, String tag, String msg) {
    if (ESPNFantasyLMApplication.IS_QA) {
      Log.println(priority, tag, msg);
    }
  }
}

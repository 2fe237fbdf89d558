/*
 * Base receiver for the in-app login state event: sendLoginStatusChangedEvent posts a LoginState
 * through RootBroadcastReceiver, and subclasses registered with addObserver get it in their own
 * onReceive(Context, LoginState).
 */
package com.solrotix.fantasy.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class LoginStatusChangedBroadcastReceiver extends RootBroadcastReceiver {

  private static final String TAG = LoginStatusChangedBroadcastReceiver.class.getSimpleName();

  public static enum LoginState {
    LOGGED_OUT,
    TRIAL,
    LOGGED_IN
  }

  public static final String EVENT_LOGIN_STATUS_CHANGED = "com.solrotix.fantasy.lm.logged_in_status_changed";

  public static final String EXTRA_IS_LOGGED_IN = "EXTRA_IS_LOGGED_IN";

  /**
   * Final so subclasses cannot bypass the unpacking of the extra; they implement the two-argument
   * overload instead.
   */
  @Override
  public final void onReceive (Context context, Intent intent)
  {
    Bundle intentData = intent.getExtras();
    // Intents without this extra are dropped silently; an extra that is present but holds null is
    // still passed on as a null state.
    if (intentData != null && intentData.containsKey(EXTRA_IS_LOGGED_IN))
    {
      LoginState logState = (LoginState) intentData.getSerializable(EXTRA_IS_LOGGED_IN);

      onReceive(context, logState);
    }
  }

  /**
   * addObserver registers with this filter, so only broadcasts with the EVENT_LOGIN_STATUS_CHANGED
   * action reach the receiver.
   */
  protected IntentFilter getIntentFilter ()
  {
    return new IntentFilter(EVENT_LOGIN_STATUS_CHANGED);
  }

  public abstract void onReceive(Context context, LoginState logState);

  public static void sendLoginStatusChangedEvent(LoginState logState)
  {
    Intent intent = new Intent(LoginStatusChangedBroadcastReceiver.EVENT_LOGIN_STATUS_CHANGED);
    // LoginState is an enum and therefore Serializable, which lets it travel in this extra and be
    // read back with getSerializable.
    intent.putExtra(LoginStatusChangedBroadcastReceiver.EXTRA_IS_LOGGED_IN, logState);

    RootBroadcastReceiver.postBroadcast(intent);
  }
}

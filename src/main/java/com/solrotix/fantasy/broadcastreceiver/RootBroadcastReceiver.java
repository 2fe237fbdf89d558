/*
 * Base for receivers that communicate through the LocalBroadcastManager obtained from the
 * application singleton, so broadcasts stay inside the app's process. Subclasses supply their
 * IntentFilter. addObserver and removeObserver register and unregister a receiver, and
 * postBroadcast sends an intent to every registered receiver whose filter matches it.
 */
package com.solrotix.fantasy.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.solrotix.fantasy.ESPNFantasyLMApplication;

public abstract class RootBroadcastReceiver extends BroadcastReceiver {

  public static void addObserver (RootBroadcastReceiver broadcastReceiver)
  {
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ESPNFantasyLMApplication.getSingleton());
    localBroadcastManager.registerReceiver(broadcastReceiver, broadcastReceiver.getIntentFilter());
  }

  public static void removeObserver (RootBroadcastReceiver broadcastReceiver)
  {
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ESPNFantasyLMApplication.getSingleton());
    // Each addObserver should be paired with this call, or the manager keeps holding the receiver
    // and delivering to it.
    localBroadcastManager.unregisterReceiver(broadcastReceiver);
  }

  protected abstract IntentFilter getIntentFilter ();

  protected static void postBroadcast (Intent intent)
  {
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ESPNFantasyLMApplication.getSingleton());
    localBroadcastManager.sendBroadcast(intent);
  }
}

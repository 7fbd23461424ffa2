// Stands in for the Gimbal SDK's internal ManagedBroadcastReceiver: a receiver that registers itself
// with the context for each of its filters.
package com.gimbal.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.gimbal.internal.persistance.SettingsStore;

public abstract class ManagedBroadcastReceiver extends BroadcastReceiver {

  protected ManagedBroadcastReceiver(SettingsStore settings, Context context, IntentFilter... filters) {
    for (IntentFilter filter : filters) {
      context.registerReceiver(this, filter);
    }
  }
}

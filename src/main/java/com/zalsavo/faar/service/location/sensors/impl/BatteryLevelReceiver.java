/*
 * Keeps the last known battery state from system broadcasts and answers the battery sensor queries
 * from it. Registration for the battery-changed and battery-low broadcasts goes through the
 * managed receiver base with the given settings and context. Until the first broadcast arrives,
 * the level is 0 and charging is false, so the battery never counts as full.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gimbal.internal.persistance.SettingsStore;
import com.gimbal.internal.receiver.ManagedBroadcastReceiver;
import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.zalsavo.faar.service.location.sensors.BatterySensor;

public class BatteryLevelReceiver extends ManagedBroadcastReceiver implements BatterySensor {

  private static final LogWriter logger = LogWriterFactory.create(BatteryLevelReceiver.class.getName());


  private float batteryLevel;

  private boolean charging;

  public BatteryLevelReceiver(Context context, SettingsStore settings) {
    super(settings, context, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), new IntentFilter(
        Intent.ACTION_BATTERY_LOW));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
      // Reset on every broadcast so only the latest status counts; any status other than CHARGING
      // or FULL (plugged in at 100 percent) leaves it false.
      charging = false;
      int level = intent.getIntExtra("level", 0);
      int scale = intent.getIntExtra("scale", 100);
      int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
      if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
        charging = true;
      }
      // The level is stored as a fraction: level 100 of scale 100 gives 1.0, and level 87 of 100
      // gives 0.87. Missing extras default to level 0 and scale 100.
      batteryLevel = (float) level / scale;
    } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
      // A low-battery broadcast sets the level to 0.10 but leaves the charging flag as it was.
      batteryLevel = 0.10f;
    }
  }

  @Override
  public final float getBatteryLevel() {
    return batteryLevel;
  }

  @Override
  public final boolean isFullyCharged() {
    // This needs an exact 1.0, so 99 of 100 while charging still returns false.
    return charging && batteryLevel == 1;
  }
}

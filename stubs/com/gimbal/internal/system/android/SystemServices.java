// Stands in for the Gimbal SDK's internal SystemServices: Android's system services of a context.
package com.gimbal.internal.system.android;

import android.content.Context;
import android.net.wifi.WifiManager;

public class SystemServices {
  private final Context context;

  public SystemServices(Context context) {
    this.context = context.getApplicationContext();
  }

  public WifiManager getWifiManager() {
    return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }
}

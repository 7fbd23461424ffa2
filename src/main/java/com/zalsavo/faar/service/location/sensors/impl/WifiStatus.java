/*
 * Answers whether Wi-Fi is switched on by asking the WifiManager from the system services each
 * time it is called.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.gimbal.internal.system.android.SystemServices;
import com.gimbal.internal.util.SystemInfo;
import com.zalsavo.faar.service.location.sensors.WifiSensor;

public final class WifiStatus implements WifiSensor {

  private SystemServices connectivity;
  private SystemInfo system;

  public WifiStatus(SystemServices connectivity, SystemInfo system) {
    this.connectivity = connectivity;
    this.system = system;
  }

  @Override
  public final boolean isWifiEnabled() {
    return connectivity.getWifiManager().isWifiEnabled();
  }

}

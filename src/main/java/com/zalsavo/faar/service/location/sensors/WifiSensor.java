/*
 * Reports whether Wi-Fi is currently enabled.
 */
package com.zalsavo.faar.service.location.sensors;

public interface WifiSensor {

  boolean isWifiEnabled();
}

/*
 * Reports battery charge level and whether charging has finished.
 */
package com.zalsavo.faar.service.location.sensors;

public interface BatterySensor {

  /** Fraction of a full charge, 0 to 1. */
  float getBatteryLevel();

  boolean isFullyCharged();
}

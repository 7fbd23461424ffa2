/*
 * Derives the current speed from only the last two fixes in the history: distance over elapsed
 * time. It guards against too few fixes and against timestamps that do not increase.
 */
package com.zalsavo.faar.service.location.speed;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.history.LocationHistory;

import java.util.List;

/**
 * Current speed in m/s between the two latest fixes of the history; configured speeds are in km/h.
 */
public class SpeedModel {

  public interface ConfigStore {
    Configuration getConfiguration();
  }

  public interface Configuration {
    /** km/h, or null when unset. */
    Double getAndroidAssumedMinSpeed();
  }

  public final ConfigStore configStore;
  private final LocationHistory history;

  public SpeedModel(LocationHistory history, ConfigStore configStore) {
    this.history = history;
    this.configStore = configStore;
  }

  public double getCurrentSpeed() {
    List<LocationFix> fixes = history.getLocations();
    int size = fixes.size();
    // Fewer than two fixes give no interval, so the speed is 0.
    if (size < 2) {
      return 0;
    }
    LocationFix from = fixes.get(size - 2);
    LocationFix to = fixes.get(size - 1);
    long millis = to.timestamp - from.timestamp;
    // Distance times 1000 over milliseconds gives a per-second value: two fixes 20 apart and 2000
    // ms apart give 10 m/s. Equal or reversed timestamps give 0 instead of a division by zero or a
    // negative speed.
    return millis > 0 ? to.distanceTo(from.latitude, from.longitude) * 1000.0 / millis : 0;
  }

  /** km/h to m/s. */
  public static double convertSpeed(double kmh) {
    // For example, 36 km/h gives 10 m/s.
    return kmh / 3.6;
  }
}

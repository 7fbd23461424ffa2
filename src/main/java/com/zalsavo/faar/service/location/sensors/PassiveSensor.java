/*
 * Controls a passive fix source and decides per fix whether to accept it.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.impl.LocationFilter;

/**
 * Listens to fixes other apps request; as a LocationFilter it takes the scanner's fixes.
 */
public interface PassiveSensor extends LocationFilter {

  void setListener(PassiveLocationListener observer);

  boolean accept(LocationFix location);

  void start();

  void stop();

  void setMinTime(long minTime);

  void pause();

  /**
   * Makes accepts call accept, so a PassiveSensor can be passed directly as the filter to
   * LocationScanner.requestUpdates.
   */
  @Override
  default boolean accepts(LocationFix location) {
    return accept(location);
  }
}

/*
 * Ranks places from a tracking state and is given the last fix and update marks.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.tracking.TrackingState;

public interface PlaceRanker {

  /** Seconds to reach the nearest place. */
  int rankPlaces(TrackingState location);

  void setLastLocation(LocationFix lastLocation);

  void markUpdate();
}

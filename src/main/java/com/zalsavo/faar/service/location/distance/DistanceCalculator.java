/*
 * Computes the distance in metres between a place and a location fix.
 */
package com.zalsavo.faar.service.location.distance;

import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;

public interface DistanceCalculator {

  /** Metres from the location to the place. */
  float distanceTo(Place place, LocationFix location);
}

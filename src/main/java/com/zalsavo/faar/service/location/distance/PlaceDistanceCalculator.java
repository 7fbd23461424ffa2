/*
 * Uses the place's public centre coordinates with LocationFix.distanceTo, so the result is the
 * distance in metres to the centre, whatever the place's extent.
 */
package com.zalsavo.faar.service.location.distance;

import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;

/**
 * Distance to the centre of the place.
 */
public class PlaceDistanceCalculator implements DistanceCalculator {

  @Override
  public float distanceTo(Place place, LocationFix location) {
    return location.distanceTo(place.latitude, place.longitude);
  }
}

/*
 * The callbacks a displacement policy receives: each tracking state, an accept check against
 * recent records, and a reset.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.tracking.TrackingState;

import java.util.List;

public interface DisplacementPolicy {

  void onLocation(TrackingState location);

  boolean accepts(TrackingState location, List<LocationRecord> lastLocations);

  void onReset(TrackingState location);
}

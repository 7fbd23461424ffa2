/*
 * Counts the recent fixes that lie within the sum of the candidate's and that fix's accuracy, and
 * calls the candidate consistent when they make up at least half of the list.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.gimbal.android.util.Clock;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.history.LocationHistory;

import java.util.List;

public class LocationValidator {
  final LocationHistory history;
  final Clock clock;

  public LocationValidator(LocationHistory history, Clock clock) {
    this.history = history;
    this.clock = clock;
  }

  /** True when the candidate lies within both accuracies of at least half of the recent fixes. */
  boolean isConsistent(List<LocationFix> recent, LocationFix candidate) {
    int near = 0;
    for (LocationFix fix : recent) {
      if (candidate.distanceTo(fix.latitude, fix.longitude) <= candidate.accuracy + fix.accuracy) {
        near++;
      }
    }
    // Doubling avoids division. With 3 fixes and 2 near, 4 >= 3 gives true; with 1 near, 2 >= 3
    // gives false. An empty list gives 0 >= 0, so the candidate is then always consistent.
    return near * 2 >= recent.size();
  }
}

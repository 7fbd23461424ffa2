/*
 * A thread-safe history of distinct fixes kept in insertion order.
 */
package com.zalsavo.faar.service.location.history;

import com.zalsavo.faar.service.location.LocationFix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The distinct fixes recorded so far, oldest first.
 */
public class LocationHistory {
  private final CopyOnWriteArrayList<LocationFix> locations = new CopyOnWriteArrayList<LocationFix>();

  /**
   * Returns the live list, not a copy, though any iteration sees a stable snapshot.
   */
  public List<LocationFix> getLocations() {
    return locations;
  }

  public void add(LocationFix location) {
    // The check and the insert happen atomically, using LocationFix.equals, so an identical fix is
    // stored only once.
    locations.addIfAbsent(location);
  }
}

/*
 * Reads stored place events back, giving only the newest event for each organization place.
 */
package com.zalsavo.faar.service.place.event.store;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;

import java.util.List;

public interface PlaceEventStore {

  /** The latest event of each organization place. */
  List<OrganizationPlaceEvent> getLatestEvents();
}

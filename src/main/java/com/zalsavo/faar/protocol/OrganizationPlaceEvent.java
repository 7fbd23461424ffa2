/*
 * An immutable pair of a place id and an event type, with the type kept as a name string rather
 * than the enum.
 */
package com.zalsavo.faar.protocol;

/**
 * An event at an organization place; the type is a PlaceEventType name.
 */
public class OrganizationPlaceEvent {
  private final long placeId;
  private final String type;

  public OrganizationPlaceEvent(long placeId, String type) {
    this.placeId = placeId;
    this.type = type;
  }

  public long getPlaceId() {
    return placeId;
  }

  public String getType() {
    return type;
  }
}

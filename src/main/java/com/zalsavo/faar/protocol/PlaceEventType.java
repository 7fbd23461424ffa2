/*
 * Enum of place event types, whose names fill OrganizationPlaceEvent's type.
 */
package com.zalsavo.faar.protocol;

public enum PlaceEventType {
  AT
}

/*
 * A Place subtype with no extra state; the constructor passes every value on to Place.
 */
package com.zalsavo.faar.protocol;

/**
 * A place of the organization; its latest event counts in the ranking.
 */
public class OrganizationPlace extends Place {

  public OrganizationPlace(long id, String name, double latitude, double longitude) {
    super(id, name, latitude, longitude);
  }
}

/*
 * An immutable place with id and name behind getters and coordinates as public final fields that
 * distance code reads directly. Equality is by identity.
 */
package com.zalsavo.faar.protocol;

/**
 * A place, located by its centre.
 */
public class Place {
  private final long id;
  private final String name;
  public final double latitude;
  public final double longitude;

  public Place(long id, String name, double latitude, double longitude) {
    this.id = id;
    this.name = name;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}

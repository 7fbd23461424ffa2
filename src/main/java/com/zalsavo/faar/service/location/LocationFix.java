/*
 * An immutable fix with value equality over all five fields, which lets LocationHistory drop exact
 * duplicates. distanceTo delegates to the platform's Location.distanceBetween.
 */
package com.zalsavo.faar.service.location;

import android.location.Location;

import java.util.Objects;

/**
 * A position fix: accuracy in metres, timestamp in epoch milliseconds. Equal fixes are equal values.
 */
public final class LocationFix {
  public final double latitude;
  public final double longitude;
  public final float accuracy;
  public final String provider;
  public final long timestamp;

  public LocationFix(double latitude, double longitude, float accuracy, String provider, long timestamp) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.provider = provider;
    this.timestamp = timestamp;
  }

  /** Metres from this fix to the given point. */
  public float distanceTo(double latitude, double longitude) {
    float[] result = new float[1];
    // distanceBetween writes the distance in metres into result[0]; it fills bearings only into
    // longer arrays, so one slot is enough.
    Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, result);
    return result[0];
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LocationFix)) {
      return false;
    }
    LocationFix fix = (LocationFix) o;
    // Primitive == compares coordinates exactly, so fixes differing by any rounding are distinct.
    return latitude == fix.latitude && longitude == fix.longitude && accuracy == fix.accuracy
        && timestamp == fix.timestamp && Objects.equals(provider, fix.provider);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares.
    return Objects.hash(latitude, longitude, accuracy, provider, timestamp);
  }
}

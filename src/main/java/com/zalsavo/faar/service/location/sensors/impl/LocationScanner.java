/*
 * Registers itself with every requested provider the device has and hands each delivered fix to
 * the current filter. It counts only accepted fixes and cancels once the count runs out. All
 * methods that touch filter and remaining are synchronized, because requests and callbacks can
 * come from different threads.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalsavo.faar.service.location.LocationFix;

import java.util.List;

/**
 * Hands the fixes of LocationManager providers to a filter, on the main thread, until the filter has
 * accepted n of them or the updates are cancelled.
 */
public class LocationScanner implements LocationListener {
  final LocationManager manager;
  private LocationFilter filter;
  private int remaining;

  public LocationScanner(LocationManager manager) {
    this.manager = manager;
  }

  public synchronized void requestUpdates(int n, LocationFilter filter, List<String> providers) {
    // A new request replaces any running one, so the earlier filter gets no more fixes.
    cancelUpdates();
    this.filter = filter;
    remaining = n;
    for (String provider : providers) {
      // Providers the device lacks are skipped; if none match, no fixes arrive and the filter
      // stays set until cancelled.
      if (manager.getAllProviders().contains(provider)) {
        // Zero minimum time and distance deliver every fix, with callbacks on the main looper.
        manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
      }
    }
  }

  public synchronized void cancelUpdates() {
    manager.removeUpdates(this);
    // Clearing the filter makes any fix still queued on the looper a no-op.
    filter = null;
  }

  @Override
  public synchronized void onLocationChanged(Location l) {
    // remaining drops only on acceptance. With n = 2, the run reject, accept, accept cancels after
    // the third fix; with n = 0 the count passes zero and updates run until cancelled.
    if (filter != null && filter.accepts(fixOf(l)) && --remaining == 0) {
      cancelUpdates();
    }
  }

  static LocationFix fixOf(Location l) {
    // Location time is in epoch milliseconds, which matches LocationFix's timestamp.
    return new LocationFix(l.getLatitude(), l.getLongitude(), l.getAccuracy(), l.getProvider(), l.getTime());
  }

  // Abstract before API 30, so they are written out for older devices.
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}

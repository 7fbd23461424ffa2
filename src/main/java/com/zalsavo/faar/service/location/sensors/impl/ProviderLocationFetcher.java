/*
 * Produces one location fix per call. It asks the scanner for a single update from the given
 * providers and seeds the candidate cache with each provider's last known fix. It then polls the
 * cache until a candidate within the 450 bound appears or the attempt time runs out. New fixes
 * reach the cache through the scanner's callback, so the calling thread only reads the cache while
 * it waits.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.gimbal.android.util.Clock;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.history.LocationRequestHint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feeds provider fixes into the candidate cache; each fetch is one attempt of up to attemptMillis.
 * Attempts block, so resolve off the main thread, where the fixes arrive.
 */
public class ProviderLocationFetcher {
  public final List<LocationRequestHint> hints = new CopyOnWriteArrayList<LocationRequestHint>();
  CandidateCache candidateCache;
  long networkRequestTime;
  long gpsRequestTime;
  final Clock clock;
  final LocationScanner locationScanner;
  private final long attemptMillis;

  public ProviderLocationFetcher(CandidateCache candidateCache, LocationScanner locationScanner,
      Clock clock, long attemptMillis) {
    this.candidateCache = candidateCache;
    this.locationScanner = locationScanner;
    this.clock = clock;
    this.attemptMillis = attemptMillis;
  }

  CandidateCache getCandidateCache() {
    return candidateCache;
  }

  /** GPS joins only while its provider is switched on. */
  boolean isGpsAllowed() {
    // The enabled state is read from LocationManager on every call, so turning GPS on or off is
    // seen at the next check.
    return locationScanner.manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * Offers the providers' last known fixes straight to the cache, so that they don't use up the
   * scanner's one accepted new fix; the best candidate within 450, or null.
   */
  LocationFix fetchLocation(List<String> providers) {
    // The scanner hands the fix it accepts to offerCandidate, so the cache can fill from another
    // thread while the loop below waits.
    locationScanner.requestUpdates(1, candidateCache::offerCandidate, providers);
    for (String provider : providers) {
      Location last = locationScanner.manager.getLastKnownLocation(provider);
      if (last != null) {
        candidateCache.offerCandidate(LocationScanner.fixOf(last));
      }
    }
    // The deadline is fixed once. With attemptMillis 1000 and nothing within the bound, the cache
    // is checked about every 50 ms, some 20 times, before null is returned.
    long end = clock.currentTimeMillis() + attemptMillis;
    LocationFix fix = candidateCache.closestCandidate(450.0F);
    // A last known fix that already qualifies skips the sleep entirely.
    while (fix == null && clock.currentTimeMillis() < end) {
      SystemClock.sleep(50);
      fix = candidateCache.closestCandidate(450.0F);
    }
    return fix;
  }
}

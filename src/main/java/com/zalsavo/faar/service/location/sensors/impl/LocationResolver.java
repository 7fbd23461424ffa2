/*
 * Finds a location in one of two ways. The active path polls the fetcher in two phases, network
 * alone and then network plus GPS. The passive path feeds a candidate into the candidate cache and
 * takes the best one. Both paths pass a found fix to every registered listener and return it, or
 * return null without notifying.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.gimbal.logging.TraceWriter;
import com.gimbal.logging.TraceWriterFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationUpdateListener;
import com.zalsavo.faar.service.location.history.LocationRequestHint;
import com.zalsavo.faar.service.location.sensors.LocationSensor;
import com.zalsavo.faar.service.observer.ObserverSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationResolver extends ObserverSet<LocationUpdateListener> implements LocationSensor {

  public static final LogWriter logger = LogWriterFactory.create(LocationResolver.class.getName());

  public static final TraceWriter tracer = TraceWriterFactory.create(LocationResolver.class.getName());

  private final ProviderLocationFetcher fetcher;
  private final List<LocationUpdateListener> listeners;

  public LocationResolver(ProviderLocationFetcher fetcher) {
    this.fetcher = fetcher;
    listeners = new CopyOnWriteArrayList<LocationUpdateListener>();
  }

  @Override
  public final LocationFix resolveLocation() {
    fetcher.candidateCache = fetcher.getCandidateCache();
    // The network phase length is the largest attempt count among the fetcher's hints, never less
    // than 1; with hints of 2 and 4 it is 4.
    int maxAttempts = 1;
    for (LocationRequestHint hint : fetcher.hints) {
      int attempts = hint.getAttemptCount();
      if (attempts > maxAttempts) {
        maxAttempts = attempts;
      }
    }
    List<String> providers = new ArrayList<String>();
    int attempt = 0;
    providers.add(LocationManager.NETWORK_PROVIDER);
    fetcher.networkRequestTime = fetcher.clock.currentTimeMillis();
    // This stays at Long.MAX_VALUE unless the GPS phase starts and stamps it.
    fetcher.gpsRequestTime = Long.MAX_VALUE;
    LocationFix location = null;
    // Without GPS permission, the network phase is fixed at 3 attempts and the hints are ignored.
    long networkAttempts = fetcher.isGpsAllowed() ? maxAttempts : 3;
    // network first; GPS is added afterwards, up to 7 attempts in total
    while (attempt < networkAttempts && location == null) {
      location = fetcher.fetchLocation(providers);
      attempt++;
    }
    if (fetcher.isGpsAllowed() && location == null) {
      providers.add(LocationManager.GPS_PROVIDER);
      fetcher.gpsRequestTime = fetcher.clock.currentTimeMillis();
      // The attempt counter carries over. After 2 network tries, up to 5 more run with both
      // providers; if the network phase already used 7 or more, none do.
      while (attempt < 7 && location == null) {
        location = fetcher.fetchLocation(providers);
        attempt++;
      }
    }
    // Updates are cancelled whether or not a fix was found.
    fetcher.locationScanner.cancelUpdates();
    if (location != null) {
      notifyListeners(location);
    }
    return location;
  }

  @Override
  public final LocationFix resolveFrom(LocationFix candidate) {
    CandidateCache candidates = fetcher.getCandidateCache();
    candidates.offerCandidate(candidate);
    // 450 is the upper limit for the age-adjusted accuracy score. The offer's return value is not
    // used here.
    LocationFix closest = candidates.closestCandidate(450.0F);
    if (closest != null) {
      notifyListeners(closest);
    }
    return closest;
  }

  private void notifyListeners(LocationFix location) {
    // Each listener failure is caught and logged, so the remaining listeners still receive the
    // fix.
    synchronized (this) {
      for (LocationUpdateListener listener : this) {
        try {
          listener.onLocation(location);
        } catch (Exception e) {
          tracer.error("Listener failed {}", listener, e);
        }
      }
    }
  }

  @Override
  public final void addListener(LocationUpdateListener observer) {
    register(observer);
  }

}

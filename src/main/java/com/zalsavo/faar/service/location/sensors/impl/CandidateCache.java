/*
 * Collects location fixes that passed a consistency check and picks the one with the best
 * age-adjusted accuracy. offerCandidate reads and extends the validator's history, and it keeps a
 * fix only when that fix agrees with recent history. closestCandidate then scores the kept fixes
 * against the current clock time.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.gimbal.android.util.Clock;
import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.gimbal.logging.TraceWriter;
import com.gimbal.logging.TraceWriterFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.history.LocationHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CandidateCache {

  private static final LogWriter logger = LogWriterFactory.create(CandidateCache.class.getName());

  static final TraceWriter tracer = TraceWriterFactory.create(CandidateCache.class.getName());

  private final LocationValidator validator;

  private final Set<LocationFix> candidates;
  final LocationHistory store;
  private final Clock clock;

  public CandidateCache(LocationValidator validator, LocationHistory store, Clock clock) {
    this.validator = validator;
    this.store = store;
    this.clock = clock;
    candidates = new CopyOnWriteArraySet<LocationFix>();
  }

  final LocationFix closestCandidate(float closest) {
    LocationFix closestLocation = null;
    for (LocationFix candidate : candidates) {
      // the accuracy value grows by one for every second of age
      float result = candidate.accuracy + ((clock.currentTimeMillis() - candidate.timestamp) / 1000);
      // Using <= lets a later candidate with an equal score replace an earlier one. The result is
      // null when no score is at or below the limit.
      if (result <= closest) {
        closest = result;
        closestLocation = candidate;
      }
    }
    return closestLocation;
  }

  public final boolean offerCandidate(LocationFix candidate) {
    List<LocationFix> history = validator.history.getLocations();
    List<LocationFix> recent = new ArrayList<LocationFix>();
    for (LocationFix location : history) {
      // only locations of the last 15 minutes are compared
      if (validator.clock.currentTimeMillis() - location.timestamp < 900000L) {
        recent.add(location);
      }
    }
    // With fewer than three recent fixes there is nothing to compare against, so the candidate is
    // accepted.
    boolean accepted = recent.size() >= 3 ? validator.isConsistent(recent, candidate) : true;
    // The candidate joins the history even when it is rejected, so it counts toward later checks.
    validator.history.add(candidate);
    if (accepted) {
      candidates.add(candidate);
    }
    // The result does not reflect acceptance; it only reports a non-null fix with accuracy of 100
    // or less.
    return candidate != null && candidate.accuracy <= 100.0F;
  }

}

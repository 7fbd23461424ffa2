/*
 * Estimates how soon the device could reach any known place, as a score used to rank places.
 * rankPlaces gathers the latest stored event for each place. findNearest divides each place's
 * distance from the last known fix by an assumed movement speed, adds a delay for organization
 * places last marked AT, and subtracts the seconds since the last update. setLastLocation and
 * markUpdate move that reference time.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.ConfigValues;
import com.gimbal.internal.persistance.SettingsStore;
import com.gimbal.internal.util.RuntimeConfig;
import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.gimbal.logging.TraceWriter;
import com.gimbal.logging.TraceWriterFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.distance.DistanceCalculator;
import com.zalsavo.faar.service.location.distance.PlaceDistanceCalculator;
import com.zalsavo.faar.service.location.sensors.PlaceRanker;
import com.zalsavo.faar.service.location.speed.SpeedModel;
import com.zalsavo.faar.service.location.tracking.TrackingState;
import com.zalsavo.faar.service.place.PlaceProvider;
import com.zalsavo.faar.service.place.event.store.PlaceEventStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceDetector implements PlaceRanker {

  private static final LogWriter logger = LogWriterFactory.create(PlaceDetector.class.getName());

  private static final TraceWriter placeLogger = TraceWriterFactory.create("PLACE");

  private final DistanceCalculator distance;
  private final SpeedModel speedModel;
  private final Clock clock;
  private final PlaceEventStore placeRepository;
  private final PlaceProvider places;
  private final boolean debugEnabled;
  private final SettingsStore settings;

  private long lastUpdate;

  private LocationFix lastLocation;

  public PlaceDetector(Clock clock, PlaceDistanceCalculator distance, SpeedModel speedModel,
      PlaceEventStore placeRepository, PlaceProvider places, RuntimeConfig config, SettingsStore settings) {
    this.clock = clock;
    this.distance = distance;
    this.speedModel = speedModel;
    this.placeRepository = placeRepository;
    this.places = places;
    this.debugEnabled = config.debugEnabled;
    this.settings = settings;
    // Starts from a placeholder network fix so that distance calculations have a location before
    // any real fix is set.
    lastLocation = new LocationFix(0, 0, 0, LocationManager.NETWORK_PROVIDER, 0);
  }

  @Override
  public final int rankPlaces(TrackingState location) {
    Map<Long, OrganizationPlaceEvent> latestEvents = new HashMap<Long, OrganizationPlaceEvent>();
    for (OrganizationPlaceEvent event : placeRepository.getLatestEvents()) {
      // Later events for the same place id overwrite earlier ones in the map.
      latestEvents.put(event.getPlaceId(), event);
    }

    return findNearest(location, Integer.MAX_VALUE, latestEvents);
  }

  private int findNearest(TrackingState location, int score, Map<Long, OrganizationPlaceEvent> latestEvents) {
    // The speed is 1.5 times the current speed, raised to at least the converted assumed minimum.
    // That minimum is the configured value, or 20 when the configuration holds none.
    double overshoot = 1.5 * speedModel.getCurrentSpeed();
    double minSpeed = ConfigValues.valueOrDefault(
        speedModel.configStore.getConfiguration().getAndroidAssumedMinSpeed(), 20);
    if (overshoot < SpeedModel.convertSpeed(minSpeed)) {
      overshoot = SpeedModel.convertSpeed(minSpeed);
    }
    float maxMovementSpeed = (float) overshoot;

    List<Place> places = new ArrayList<Place>();
    for (Place place : this.places.getPlaces()) {
      places.add(place);
    }

    // rank each place by the seconds it would take to reach it
    Place locationPlace = null;
    float locationPlaceDistance = Float.MAX_VALUE;
    int nearestScore = Integer.MAX_VALUE;
    for (Place place : places) {
      boolean isOrganizationPlace = place instanceof OrganizationPlace;
      OrganizationPlaceEvent mostRecentAction = isOrganizationPlace ? latestEvents.get(place.getId()) : null;

      float d = distance.distanceTo(place, lastLocation);
      // Example: 1000 meters at speed 10 gives 100. An AT event with delay 60 makes it 160, and 30
      // seconds since the last update leaves 130.
      float assumedScore = d / maxMovementSpeed;
      if (mostRecentAction != null && PlaceEventType.AT.name().equals(mostRecentAction.getType())) {
        assumedScore += (float) location.getAtPlaceDelay();
      }
      long ageCorrection = (clock.currentTimeMillis() - lastUpdate) / 1000;
      assumedScore = assumedScore - ageCorrection;
      // The returned minimum is truncated to int; with no places it stays Integer.MAX_VALUE.
      if (score > assumedScore) {
        score = (int) assumedScore;
      }
      // nearestScore follows the same minimum only to remember which place and distance produced
      // it, for the debug log. The strict comparison keeps the first place on a tie.
      if (nearestScore > assumedScore) {
        nearestScore = (int) assumedScore;
        locationPlace = place;
        locationPlaceDistance = d;
      }
    }
    if (debugEnabled && settings.isLoggingEnabled()) {
      if (locationPlace != null) {
        placeLogger.info("Nearest place is: {}  it is {} meters away",
            locationPlace.getName(),
            locationPlaceDistance);
      }
    }

    return score;
  }

  @Override
  public final void setLastLocation(LocationFix lastLocation) {
    // A null fix is ignored; otherwise the fix time becomes the reference for the age correction.
    if (lastLocation != null) {
      this.lastLocation = lastLocation;
      this.lastUpdate = lastLocation.timestamp;
    }
  }

  @Override
  public final void markUpdate() {
    // Resets the age correction to zero as of now.
    lastUpdate = clock.currentTimeMillis();
  }

}

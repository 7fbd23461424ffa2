/*
 * Listens to the passive location provider and forwards fixes that are new enough and accurate
 * enough to one listener. start, stop, pause and setMinTime share the active flag under the object
 * lock. The scanner delivers fixes back through accept.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.sensors.PassiveLocationListener;
import com.zalsavo.faar.service.location.sensors.PassiveSensor;

import java.util.ArrayList;
import java.util.List;

public class PassiveLocationSensor implements PassiveSensor {
  private static final LogWriter logger = LogWriterFactory.create(PassiveLocationSensor.class.getName());

  private boolean active;
  private PassiveLocationListener listener;
  private final LocationScanner scanner;
  long minTime;

  public PassiveLocationSensor(LocationScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public final void setListener(PassiveLocationListener observer) {
    this.listener = observer;
  }

  @Override
  public final boolean accept(LocationFix location) {
    // minTime starts at 0, so every timestamp passes until it is set.
    if (location.timestamp < minTime) {
      return false;
    } else if (location.accuracy > 450.0F) {
      return false;
    } else {
      // The listener is copied into a local so that the null check and the call use the same
      // reference.
      PassiveLocationListener observer = listener;
      if (observer != null) {
        observer.onPassiveLocation(location);
      }
    }
    // Every path returns false; forwarding to the listener is the only effect.
    return false;
  }

  @Override
  public final synchronized void start() {
    if (!active) {
      requestPassive();
      active = true;
    }
  }

  private void requestPassive() {
    List<String> providers = new ArrayList<String>();
    providers.add(LocationManager.PASSIVE_PROVIDER);
    scanner.requestUpdates(1, this, providers);
  }

  @Override
  public final synchronized void stop() {
    if (active) {
      scanner.cancelUpdates();
      active = false;
    }
  }

  @Override
  public final synchronized void setMinTime(long minTime) {
    // When the sensor is inactive, the new minimum is dropped rather than stored.
    if (active) {
      requestPassive();
      this.minTime = minTime;
    }
  }

  @Override
  public final synchronized void pause() {
    // active stays true, so a later start will not request updates again. setMinTime, or stop
    // followed by start, does.
    if (active) {
      scanner.cancelUpdates();
    }
  }

}

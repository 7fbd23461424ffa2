/*
 * Produces fixes, either resolved fresh or refined from a candidate, and registers update
 * listeners.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationUpdateListener;

public interface LocationSensor {

  LocationFix resolveLocation();

  LocationFix resolveFrom(LocationFix candidate);

  void addListener(LocationUpdateListener observer);
}

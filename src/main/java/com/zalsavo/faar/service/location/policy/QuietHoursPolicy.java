/*
 * Raises the displacement scale by 1.5 when a location update arrives in the night hours, judged
 * by the hour in the clock's own time zone. The battery check runs first, so a full, charging
 * battery skips the time check altogether. The policy accepts every location and does nothing on
 * reset. The public sink must be assigned before onLocation runs at night.
 */
package com.zalsavo.faar.service.location.policy;

import com.gimbal.android.util.Clock;
import com.zalsavo.faar.service.location.DisplacementPolicy;
import com.zalsavo.faar.service.location.DisplacementSink;
import com.zalsavo.faar.service.location.LocationRecord;
import com.zalsavo.faar.service.location.sensors.BatterySensor;
import com.zalsavo.faar.service.location.tracking.TrackingState;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Pushes up the displacement during night hours (22:00 to 06:00), unless the battery is charging and full.
 */
public final class QuietHoursPolicy implements DisplacementPolicy {
  public DisplacementSink sink;
  private final Clock clock;
  private final BatterySensor battery;

  public QuietHoursPolicy(Clock clock, BatterySensor battery) {
    this.clock = clock;
    this.battery = battery;
  }

  @Override
  public final void onLocation(TrackingState location) {
    // dont push up displacements when device is charging and battery is 100%
    if (battery.isFullyCharged()) {
      return;
    }

    Calendar localTime = new GregorianCalendar(clock.getTimeZone());
    localTime.setTimeInMillis(clock.currentTimeMillis());
    // HOUR_OF_DAY runs from 0 to 23. At 23:40 it is 23 and at 05:59 it is 5, and both are scaled;
    // 06:00 gives 6, which is not.
    int currentHour = localTime.get(Calendar.HOUR_OF_DAY);

    if (currentHour >= 22 || currentHour < 6) {
      sink.scaleDisplacement(1.5);
    }
  }

  @Override
  public final boolean accepts(TrackingState location, List<LocationRecord> lastLocations) {
    return true;
  }

  @Override
  public final void onReset(TrackingState location) {

  }
}

// Stands in for the Gimbal SDK's com.gimbal.android.util.Clock: the system clock and time zone.
package com.gimbal.android.util;

import java.util.TimeZone;

public class Clock {

  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public TimeZone getTimeZone() {
    return TimeZone.getDefault();
  }
}

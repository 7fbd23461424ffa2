/*
 * Holds shared scan state: a clock, the last check time, scan entries keyed by string, and a
 * thread-safe list of scan observers. It also supplies a cap of ten for entry lists and a
 * comparator that orders entries from highest to lowest score.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.gimbal.android.util.Clock;
import com.gimbal.logging.LogWriter;
import com.gimbal.logging.LogWriterFactory;
import com.gimbal.logging.TraceWriter;
import com.gimbal.logging.TraceWriterFactory;
import com.zalsavo.faar.service.location.ScanObserver;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorRegistry {

  private static final LogWriter logger = LogWriterFactory.create(SensorRegistry.class.getName());

  public static final TraceWriter tracer = TraceWriterFactory.create(SensorRegistry.class.getName());

  public long lastCheck;

  public final Clock clock;

  public final Map<String, ScanEntry> entries;

  public final List<ScanObserver> observers;

  public SensorRegistry(Clock clock) {
    this.clock = clock;
    this.entries = new HashMap<String, ScanEntry>();
    this.observers = new CopyOnWriteArrayList<ScanObserver>();
  }

  public final void addObserver(ScanObserver observer) {
    synchronized (this) {
      observers.add(observer);
    }
  }

  public static int cappedSize(List<ScanEntry> strongest) {
    // Returns the smaller of the list size and 10: 3 entries give 3, and 25 give 10.
    if (strongest.size() < 10) {
      return strongest.size();
    } else {
      return 10;
    }
  }

  public final class ScoreComparator implements Comparator<ScanEntry> {

    /**
     * The constructor is private and the class is non-static, so only code inside SensorRegistry,
     * with an enclosing registry, can create one.
     */
    private ScoreComparator() {
    }

    @Override
    public final int compare(ScanEntry lhs, ScanEntry rhs) {
      // The order is reversed: scores 5, 9 and 7 sort to 9, 7, 5, and equal scores compare as 0.
      if (lhs.score == rhs.score) {
        return 0;
      } else if (lhs.score < rhs.score) {
        return 1;
      } else {
        return -1;
      }
    }
  }
}

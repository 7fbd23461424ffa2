/*
 * Holds one immutable score, by which registry entries are ranked from highest to lowest.
 */
package com.zalsavo.faar.service.location.sensors.impl;

/**
 * An entry of the SensorRegistry; a higher score ranks first.
 */
public class ScanEntry {
  public final double score;

  public ScanEntry(double score) {
    this.score = score;
  }
}

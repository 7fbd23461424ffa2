/*
 * Gives the delay, in seconds, used when ranking places the device is currently at.
 */
package com.zalsavo.faar.service.location.tracking;

public interface TrackingState {

  /** Seconds added to the rank of a place the device is at. */
  long getAtPlaceDelay();
}

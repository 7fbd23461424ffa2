package com.zalsavo.faar.service.location;

/**
 * An observer registered with the SensorRegistry.
 */
public interface ScanObserver {
}

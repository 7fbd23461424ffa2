/*
 * A single-method interface, so a lambda can implement it.
 */
package com.zalsavo.faar.service.location;

/**
 * Receives the factor by which the tracking displacement is scaled.
 */
public interface DisplacementSink {

  void scaleDisplacement(double factor);
}

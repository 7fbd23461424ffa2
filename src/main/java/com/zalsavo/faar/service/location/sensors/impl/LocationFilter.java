/*
 * Declares a single test that accepts or rejects a location fix.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import com.zalsavo.faar.service.location.LocationFix;

public interface LocationFilter {

  boolean accepts(LocationFix location);
}

/*
 * A single-method callback that receives each new LocationFix.
 */
package com.zalsavo.faar.service.location;

public interface LocationUpdateListener {

  void onLocation(LocationFix location);
}

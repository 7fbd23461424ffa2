/*
 * A single-method callback that receives passively observed fixes.
 */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;

public interface PassiveLocationListener {

  void onPassiveLocation(LocationFix location);
}

// Stand-in for the Gimbal SDK's com.gimbal.android.PlaceEventListener.
package com.gimbal.android;

import java.util.List;

public class PlaceEventListener {
    public void onVisitStart(Visit visit) {}

    public void onVisitEnd(Visit visit) {}

    /** Beacon sighting within the given visits. */
    public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {}
}

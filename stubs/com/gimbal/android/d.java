// Stand-in for the Gimbal SDK's place event listener (com.gimbal.android.d, obfuscated name kept).
package com.gimbal.android;

import java.util.List;

public class d {
    /** Visit start. */
    public void a(Visit visit) {}

    /** Visit end. */
    public void b(Visit visit) {}

    /** Beacon sighting within the given visits. */
    public void a(BeaconSighting sighting, List<Visit> visits) {}
}

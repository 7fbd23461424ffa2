// Stand-in for the Gimbal SDK's com.gimbal.android.BeaconSighting.
package com.gimbal.android;

public class BeaconSighting {
    private final int rssi;

    public BeaconSighting(int rssi) { this.rssi = rssi; }

    public int getRSSI() { return rssi; }
}

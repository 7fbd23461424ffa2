// Stand-in for the Gimbal SDK's com.gimbal.android.PlaceManager: records listeners and monitoring;
// a run plays the device by calling the registered listeners.
package com.gimbal.android;

import java.util.ArrayList;
import java.util.List;

public class PlaceManager {
    private static PlaceManager instance;

    public final List<PlaceEventListener> listeners = new ArrayList<>();
    public boolean monitoring;
    public int stops;

    public static synchronized PlaceManager getInstance() {
        if (instance == null) instance = new PlaceManager();
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    public void addListener(PlaceEventListener listener) { listeners.add(listener); }

    public void removeListener(PlaceEventListener listener) { listeners.remove(listener); }

    public void startMonitoring() { monitoring = true; }

    public void stopMonitoring() { monitoring = false; stops++; }

    public boolean isMonitoring() { return monitoring; }
}

// Stand-in for the Gimbal SDK's com.gimbal.android.Visit.
package com.gimbal.android;

public class Visit {
    private final Place place;
    private final long arrivalTimeInMillis;
    private final long dwellTimeInMillis;

    public Visit(Place place, long arrivalTimeInMillis, long dwellTimeInMillis) {
        this.place = place;
        this.arrivalTimeInMillis = arrivalTimeInMillis;
        this.dwellTimeInMillis = dwellTimeInMillis;
    }

    public Place getPlace() { return place; }

    public long getArrivalTimeInMillis() { return arrivalTimeInMillis; }

    public long getDwellTimeInMillis() { return dwellTimeInMillis; }
}

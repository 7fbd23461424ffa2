// Stand-in for the Gimbal SDK's com.gimbal.android.Place.
package com.gimbal.android;

public class Place {
    private final String name;
    private final Attributes attributes;

    public Place(String name, Attributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() { return name; }

    public Attributes getAttributes() { return attributes; }
}

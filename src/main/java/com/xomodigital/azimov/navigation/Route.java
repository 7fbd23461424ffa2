/*
 * An immutable holder for the route path passed to Navigator.
 */
package com.xomodigital.azimov.navigation;

public class Route {

    private final String path;

    public Route(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

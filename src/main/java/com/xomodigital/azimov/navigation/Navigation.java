/*
 * Keeps a static registry from route paths to screen class names, and parses one route string into
 * its path and an optional data object. Lookup drops the query, so "/attendee?id=7" resolves to
 * the class registered for "/attendee".
 */
package com.xomodigital.azimov.navigation;

import android.net.Uri;
import com.xomodigital.azimov.model.DataObject;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The screen class registered for each route path.
 */
public class Navigation {

    /**
     * A concurrent map lets routes be registered and looked up from different threads; registering
     * a path again replaces its class, and a null path or class name throws.
     */
    private static final Map<String, String> routes = new ConcurrentHashMap<>();

    public static void registerRoute(String path, String className) {
        routes.put(path, className);
    }

    public static String classNameFor(String path) {
        return routes.get(Uri.parse(path).getPath());
    }

    private final String route;
    private final DataObject dataObject;

    /** A screen's route, e.g. "/attendee?id=7": the id names one data object of the route's type. */
    public Navigation(String path) {
        Uri uri = Uri.parse(path);
        route = uri.getPath();
        String id = uri.getQueryParameter("id");
        // substring(1) drops the leading slash, so "/attendee?id=7" yields type "attendee" with id
        // "7".
        dataObject = id == null ? null : new DataObject(route.substring(1), id);
    }

    /** A product route lists the product's objects: it names no single object. */
    public boolean isProductRoute() {
        return dataObject == null;
    }

    public String getRoute() {
        return route;
    }

    public DataObject currentDataObject() {
        return dataObject;
    }
}

/*
 * Opens the screen registered for a route. An Activity class is started directly, and any other
 * class starts the app's launch activity instead. Either way the intent carries the full route,
 * query included, under EXTRA_ROUTE. Unregistered paths and unloadable classes are logged and
 * nothing is started.
 */
package com.xomodigital.azimov.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.xomodigital.azimov.Controller;
import com.xomodigital.azimov.util.Logger;

/**
 * Opens the screen of a route: an Activity is started, a Fragment is shown by the launcher activity.
 */
public final class Navigator {

    public static final String EXTRA_ROUTE = "route";

    private Navigator() {
    }

    public static void navigate(Route route) {
        // The registry lookup ignores the query, while the extra put on the intent below keeps it.
        String className = Navigation.classNameFor(route.getPath());
        if (className == null) {
            Logger.warning("Navigator", "no screen for " + route.getPath());
            return;
        }
        Context context = Controller.getContext();
        Intent intent;
        try {
            Class<?> screen = Class.forName(className);
            // isAssignableFrom also accepts subclasses of Activity; any other class, such as a
            // Fragment, gets the package's launch intent.
            intent = Activity.class.isAssignableFrom(screen)
                    ? new Intent(context, screen)
                    : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } catch (ClassNotFoundException e) {
            Logger.logException("Navigator", "no class " + className, e);
            return;
        }
        intent.putExtra(EXTRA_ROUTE, route.getPath());
        // The context comes from Controller and may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void navigate(String path, String className) {
        // Registering first makes the route resolvable in the navigate call that follows,
        // replacing any class registered earlier for the same path.
        Navigation.registerRoute(path, className);
        navigate(new Route(path));
    }
}

/*
 * init must run before every other call: it stores the Application and loads Settings. The static
 * getters dereference the instance, so calling them earlier throws NullPointerException.
 */
package com.xomodigital.azimov;

import android.app.Application;
import android.content.Context;

/**
 * The app's singleton: holds the application context for code that has none at hand.
 */
public class Controller {

    private static Controller instance;

    private final Application application;

    private Controller(Application application) {
        this.application = application;
    }

    /**
     * Calling init again replaces the instance and reloads Settings from the bundled file.
     */
    public static void init(Application application) {
        instance = new Controller(application);
        Settings.load(application);
    }

    public static Controller getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.application;
    }

    public static Context getApplicationContext() {
        return instance.application.getApplicationContext();
    }

    public String getString(int resId) {
        return application.getString(resId);
    }
}

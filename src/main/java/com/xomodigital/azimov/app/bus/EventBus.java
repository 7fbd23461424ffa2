/*
 * Wraps one static Otto Bus with ThreadEnforcer.ANY, so registering and posting work from any
 * thread. Otto runs handlers on the thread that posts.
 */
package com.xomodigital.azimov.app.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus.
 */
public final class EventBus {

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(Object event) {
        bus.post(event);
    }
}

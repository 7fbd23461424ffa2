/*
 * A holder for the two toast lengths that cannot be instantiated.
 */
package com.xomodigital.azimov.util.toast;

public final class ToastDuration {

    public enum Length {
        SHORT,
        LONG
    }

    private ToastDuration() {
    }
}

/*
 * Wraps one DialogFragment as an immutable bus payload whose listeners read the public field
 * directly.
 */
package com.xomodigital.azimov.events;

import androidx.fragment.app.DialogFragment;

/**
 * Posted on the bus when the host attaches a dialog.
 */
public class DialogAttachedEvent {

    public final DialogFragment dialog;

    public DialogAttachedEvent(DialogFragment dialog) {
        this.dialog = dialog;
    }
}

/*
 * A fluent toast builder. create and get both return a new builder with empty text and SHORT
 * length, message is the same as setText, and show builds and displays the toast.
 */
package com.xomodigital.azimov.util.toast;

import android.widget.Toast;
import com.xomodigital.azimov.Controller;

/**
 * Builds a toast: set the text and the length, then show it.
 */
public final class ToastFactory {

    private CharSequence text = "";
    private ToastDuration.Length length = ToastDuration.Length.SHORT;

    private ToastFactory() {
    }

    public static ToastFactory create() {
        return new ToastFactory();
    }

    public static ToastFactory get() {
        return new ToastFactory();
    }

    public ToastFactory message(CharSequence message) {
        return setText(message);
    }

    public ToastFactory setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastFactory setDuration(ToastDuration.Length length) {
        this.length = length;
        return this;
    }

    public void show() {
        // LONG maps to Toast.LENGTH_LONG; SHORT and null both give LENGTH_SHORT.
        int duration = length == ToastDuration.Length.LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Uses Controller's context, and must run on a thread with a looper, normally the main
        // thread.
        Toast.makeText(Controller.getContext(), text, duration).show();
    }
}

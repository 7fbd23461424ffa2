/*
 * Posts work through one static Handler bound to the main looper. post always defers, while
 * execute runs the task inline when the caller is already on the main thread.
 */
package com.xomodigital.azimov.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    /**
     * Always queues on the main looper.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs at once when already on the main thread.
     */
    public static void execute(Runnable runnable) {
        // A thread without a looper has myLooper null, so it also posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}

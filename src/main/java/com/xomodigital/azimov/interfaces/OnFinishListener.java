/*
 * One callback reporting how an operation ended through a nullable Boolean.
 */
package com.xomodigital.azimov.interfaces;

public interface OnFinishListener {

    /**
     * True on success, false on failure, null when cancelled.
     */
    void onFinish(Boolean success);
}

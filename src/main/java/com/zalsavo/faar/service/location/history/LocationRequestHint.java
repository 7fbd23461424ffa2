/*
 * A single-method hint giving the minimum number of location attempts.
 */
package com.zalsavo.faar.service.location.history;

/**
 * Asks a location request for at least this many attempts.
 */
public interface LocationRequestHint {

  int getAttemptCount();
}

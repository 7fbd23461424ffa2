package com.zalsavo.faar.service.location;

/**
 * A past location handed to a DisplacementPolicy.
 */
public interface LocationRecord {
}

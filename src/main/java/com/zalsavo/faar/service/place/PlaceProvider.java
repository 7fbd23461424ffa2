/*
 * Supplies the current list of places as protocol Place objects.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.Place;

import java.util.List;

public interface PlaceProvider {

  List<Place> getPlaces();
}

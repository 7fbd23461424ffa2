/*
 * Turns Gimbal place callbacks into a cold Observable of beacon events. Each subscription creates
 * its own VisitListener, which serves as both the callback and the Disposable. Subscribing
 * registers it and starts monitoring, and disposing removes it and stops monitoring. The stream
 * never completes or errors. The place manager and clock can be replaced through the constructor.
 */
package com.pritelor.gimbal

import com.pritelor.beacon.VisitType
import com.pritelor.beacon.event.BeaconEvent
import com.pritelor.beacon.event.BeaconVisitEvent
import com.pritelor.config.AppConfig
import com.gimbal.android.BeaconSighting
import com.gimbal.android.Place
import com.gimbal.android.Visit
import com.gimbal.android.PlaceEventListener
import com.xomodigital.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * timeProvider supplies the timestamp for dwell events only; arrival and departure events use the
 * visit's arrival time.
 */
class GimbalVisitObservable(private val placeManager: PlaceManager = GimbalPlaceManager(),
                            private val timeProvider: () -> Long = System::currentTimeMillis
) : Observable<BeaconEvent>() {

    override fun subscribeActual(observer: Observer<in BeaconEvent>) {
        // The listener holds the observer directly, so callbacks reach this subscriber without an
        // extra queue.
        val listener = VisitListener(placeManager, observer, timeProvider)

        // The observer gets the Disposable before callbacks are registered, so it can cancel
        // first; then nothing is registered.
        observer.onSubscribe(listener)
        if (listener.isDisposed) return
        placeManager.addListener(listener)
        placeManager.startMonitoring()
    }

    private class VisitListener(private val placeManager: PlaceManager,
                                private val observer: Observer<in BeaconEvent>,
                                private val timeProvider: () -> Long
    ) : PlaceEventListener(), Disposable {

        /**
         * compareAndSet on this flag ensures the cleanup in dispose runs only once, even if
         * dispose is called from several threads.
         */
        private val disposed = AtomicBoolean()

        override fun onVisitStart(visit: Visit) {
            Logger.info(TAG, "onVisitStart: " + visit)

            val place = visit.place
            // An arrival carries no signal and a dwell time of 0.
            val event = BeaconVisitEvent(
                    place.name,
                    VisitType.ARRIVAL,
                    null,
                    visit.arrivalTimeInMillis,
                    0,
                    getPlaceAttributeValue(place)
            )

            observer.onNext(event)
        }

        override fun onVisitEnd(visit: Visit) {
            Logger.info(TAG, "onVisitEnd: " + visit)

            val place = visit.place
            // A departure is built like an arrival: arrival time, no signal, zero dwell.
            val event = BeaconVisitEvent(
                    place.name,
                    VisitType.DEPARTURE,
                    null,
                    visit.arrivalTimeInMillis,
                    0,
                    getPlaceAttributeValue(place)
            )

            observer.onNext(event)
        }

        override fun onBeaconSighting(beaconSighting: BeaconSighting, list: List<Visit>) {
            // Each visit in the list yields one DWELL event, and all of them share the sighting's
            // RSSI. An empty list emits nothing.
            for (visit in list) {
                Logger.info(TAG, "onBeaconSighting: " + visit)

                val place = visit.place
                val event = BeaconVisitEvent(
                        place.name,
                        VisitType.DWELL,
                        RssiSignal(beaconSighting.getRSSI()),
                        timeProvider(),
                        visit.dwellTimeInMillis,
                        getPlaceAttributeValue(place)
                )

                observer.onNext(event)
            }
        }

        override fun isDisposed(): Boolean {
            return disposed.get()
        }

        override fun dispose() {
            // Only the call that flips the flag from false to true unregisters the listener and
            // stops monitoring. Later calls do nothing.
            if (disposed.compareAndSet(false, true)) {
                placeManager.removeListener(this)
                placeManager.stopMonitoring()
            }
        }

        private fun getPlaceAttributeValue(place: Place): String? {
            val attributes = place.attributes

            // Returns null when the place has no attributes. Otherwise it returns the value stored
            // under the key from AppConfig.
            return attributes?.getValue(AppConfig.placeAttributeKey())
        }

        companion object {
            private const val TAG = "GimbalListener"
        }
    }
}

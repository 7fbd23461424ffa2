/*
 * Subclasses supply the current state and intent, and processIntent turns one intent into an
 * Observable of results.
 */
package com.pritelor.contactme.presenter

import io.reactivex.Observable

/** Model-view-intent: a view V in state S sends intents I, each turned into a stream of results R. */
abstract class MviPresenter<S, I, R, V> {

    abstract fun getState(): S

    abstract fun getIntent(): I

    abstract fun processIntent(intent: I): Observable<R>
}

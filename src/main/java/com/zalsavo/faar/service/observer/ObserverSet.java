/*
 * Keeps observers in a copy-on-write set. Registering the same observer twice keeps one entry, and
 * iterating while others register never throws.
 */
package com.zalsavo.faar.service.observer;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registered observers, each once; iteration sees a snapshot.
 */
public class ObserverSet<T> implements Iterable<T> {
  private final Set<T> observers = new CopyOnWriteArraySet<T>();

  public void register(T observer) {
    observers.add(observer);
  }

  @Override
  public Iterator<T> iterator() {
    // The iterator walks the set as it stood when this was called, so observers registered later
    // are not reached by it.
    return observers.iterator();
  }
}

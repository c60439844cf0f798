/*
 * Base iterator that asks a subclass for one element at a time through computeNext, which signals
 * the end by returning endOfData(). A small state machine tracks four cases: an element is
 * buffered, one must still be computed, the end was reached, or computeNext threw.
 */
package com.zenrovel.common.utils.google;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class AbstractIterator<T> implements Iterator<T> {
  private State state = State.NOT_READY;

  protected AbstractIterator() {
  }

  private enum State {
    READY, NOT_READY, DONE, FAILED, 
  }

  private T next;

  protected abstract T computeNext();

  protected final T endOfData() {
    state = State.DONE;
    return null;
  }

  public final boolean hasNext() {
    if (state == State.FAILED) {
      throw new IllegalStateException();
    }
    switch (state) {
      case DONE:
        return false;
      case READY:
        return true;
      default:
    }
    return tryToComputeNext();
  }

  private boolean tryToComputeNext() {
    // Set before calling computeNext so that, if it throws, the state stays FAILED and later
    // hasNext calls throw IllegalStateException.
    state = State.FAILED; // temporary pessimism
    next = computeNext();
    // Only endOfData sets DONE, so a null returned without calling it still counts as an element.
    if (state != State.DONE) {
      state = State.READY;
      return true;
    }
    return false;
  }

  public final T next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Resetting to NOT_READY makes the next hasNext compute a fresh element; clearing next drops
    // the reference to the returned one.
    state = State.NOT_READY;
    T result = next;
    next = null;
    return result;
  }

  public final void remove() {
    throw new UnsupportedOperationException();
  }
}

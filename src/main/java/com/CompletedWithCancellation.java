/*
 * Represents exceptional completion for a cancelled continuation. It supplies a default
 * CancellationException, naming the continuation, when no cause is given. It also carries a
 * one-shot resume flag that is flipped atomically.
 */
package com;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletedExceptionally;

public final class CompletedWithCancellation extends CompletedExceptionally {

  // The updater looks up the "_resumed" field by name.
  public static final AtomicIntegerFieldUpdater RESUMED_UPDATER =
          AtomicIntegerFieldUpdater.newUpdater(CompletedWithCancellation.class, "_resumed");

  /**
   * 0 means not yet resumed and 1 means resumed. It must stay a volatile int for the field updater
   * to accept it.
   */
  private volatile int _resumed = 0;

  public CompletedWithCancellation(Continuation continuation, Throwable th, boolean handled) {
    super(th != null ? th : new CancellationException("Continuation " + continuation + " was cancelled normally"), handled);
  }

  /**
   * The compare-and-set lets exactly one call win: the first call returns true and every later
   * call returns false.
   */
  public final boolean tryResume() {
    return RESUMED_UPDATER.compareAndSet(this, 0, 1);
  }

}

package com;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;

/**
 * Reports a {@link ChildCancelledException} as handled so that it is not propagated upwards.
 */
public final class ChildCancelFilter extends ChildHandle {
  public ChildCancelFilter(CoroutineContext coroutineContext, Continuation continuation) {
    super(coroutineContext, continuation);
  }

  @Override
  public boolean handlesException(Throwable cause) {
    // Child cancellation is absorbed here; every other cause is left to the parent to decide.
    if (cause instanceof ChildCancelledException) {
      return true;
    }

    return parentHandles(cause);
  }
}

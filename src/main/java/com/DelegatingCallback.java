/*
 * A Callback that forwards every dispatched event and integer unchanged to the continuation object
 * it holds.
 */
package com;

public final class DelegatingCallback implements Callback {
    public final kotlinx.coroutines.u2bd delegate;

    public DelegatingCallback(kotlinx.coroutines.u2bd cancellableContinuation) {
        this.delegate = cancellableContinuation;
    }

    @Override
    public void dispatch(Event event, int i) {
        this.delegate.ʼ(event, i);
    }
}

/*
 * A cancel handler that, when triggered, resumes a waiting continuation with the job's final
 * outcome. An exceptional state becomes a failure result carrying its cause, and any other state
 * is unwrapped and passed on as the value.
 */
package com;

public final class ContinuationResumer extends CancelHandler {
    public final kotlinx.coroutines.u2bd continuation;

    public ContinuationResumer(kotlinx.coroutines.u2bd cancellableContinuation) {
        this.continuation = cancellableContinuation;
    }

    @Override
    public Object invoke(Object th) {
        // The throwable argument is passed along, but onCancelled ignores it; the result comes
        // only from the job's state.
        onCancelled((Throwable) th);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public void onCancelled(Throwable th) {
        Object state = getJob().getState();
        if (state instanceof CompletedExceptionally) {
            // Wraps the stored cause in a failure result, so the continuation resumes by throwing
            // that cause.
            this.continuation.resumeWith(kotlin.ResultKt.createFailure(((CompletedExceptionally) state).cause));
        } else {
            this.continuation.resumeWith(Values.unwrap(state));
        }
    }
}

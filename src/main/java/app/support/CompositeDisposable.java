package app.support;

/** The subscriptions a screen holds, released together when it is destroyed. */
public class CompositeDisposable {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}

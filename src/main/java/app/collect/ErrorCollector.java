/*
 * Collects errors in an atomic reference through ErrorUtils; addError fails once takeError has
 * handed back everything collected.
 */
package app.collect;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorCollector extends AtomicReference {
    private static final long serialVersionUID = 3949248817947090603L;

    public boolean addError(Throwable ex) {
        return ErrorUtils.addThrowable(this, ex);
    }

    public Throwable takeError() {
        return ErrorUtils.terminate(this);
    }
}

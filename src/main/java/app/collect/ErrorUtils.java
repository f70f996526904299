/*
 * Lock-free helpers for an AtomicReference that accumulates errors until the TERMINATED sentinel
 * is stored, after which nothing more can be added.
 */
package app.collect;

import exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ErrorUtils {
    /**
     * A singleton instance of a Throwable indicating a terminal state for exceptions.
     */
    public static final Throwable TERMINATED = new NoFurtherExceptions();

    public static boolean addThrowable(AtomicReference field, Throwable exception) {
        for (;;) {
            Throwable current = (Throwable) field.get();
            if (current == TERMINATED) {
                return false;
            }

            Throwable update;
            // The first error is stored alone, and each later one is combined with the existing
            // value into a CompositeException.
            if (current == null) {
                update = exception;
            } else {
                update = new CompositeException(current, exception);
            }

            // A failed compare-and-set means another thread changed the field, so the loop rereads
            // it and retries.
            if (field.compareAndSet(current, update)) {
                return true;
            }
        }
    }

    public static Throwable terminate(AtomicReference field) {
        Throwable current = (Throwable) field.get();
        // The getAndSet is atomic, so only one caller receives the collected error, and later
        // callers get TERMINATED itself.
        if (current != TERMINATED) {
            current = (Throwable) field.getAndSet(TERMINATED);
        }
        return current;
    }

    public static RuntimeException toRuntimeException(Throwable error) {
        // Errors are rethrown, unchecked exceptions are returned unchanged and checked ones are
        // wrapped.
        if (error instanceof Error) {
            throw (Error)error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException)error;
        }
        return new RuntimeException(error);
    }

    static final class NoFurtherExceptions extends Throwable {

        private static final long serialVersionUID = -4649703670690200604L;

        NoFurtherExceptions() {
            super("No further exceptions");
        }

        // No stack trace is captured
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}

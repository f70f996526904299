package mlkit;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} which returns nothing.
 */
public final class NoOpCallable implements Callable {
    /**
     * Shared instance; the constructor is private, so callers reuse this one.
     */
    public static final NoOpCallable INSTANCE = new NoOpCallable();

    private NoOpCallable() {
    }

    @Override
    public final Object call() {
        // Reading the field makes sure its class has been initialized.
        int value = SharedState.value;
        return null;
    }
}

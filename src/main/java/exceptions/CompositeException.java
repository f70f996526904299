package exceptions;

/**
 * Carries several Throwables at once; each is attached as suppressed.
 */
public final class CompositeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CompositeException(Throwable... errors) {
        super(errors.length + " exceptions occurred.");
        for (Throwable t : errors) {
            addSuppressed(t != null ? t : new NullPointerException("Throwable was null!"));
        }
    }
}

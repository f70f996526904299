package errors;

/**
 * A loader's error. Code 0 with no message means no error.
 */
public class LoadError {
    private final int code;
    private final String message;
    private final Throwable cause;

    public LoadError() {
        this(0, null, null);
    }

    public LoadError(int code, String message) {
        this(code, message, null);
    }

    public LoadError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadError{code=" + code + ", message='" + message + "'" + (cause == null ? "" : ", at " + cause.getMessage()) + "}";
    }
}

package events;

/** An app-wide event with a code and a message, posted on the EventCenter. */
public class AppEvent {
    private final int code;
    private final String message;

    public AppEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

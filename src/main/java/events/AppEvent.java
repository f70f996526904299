package events;

import Y8.ExtrasBundle;

/** An app-wide event with a code, a message and named extras, posted on the EventCenter. */
public class AppEvent extends ExtrasBundle {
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

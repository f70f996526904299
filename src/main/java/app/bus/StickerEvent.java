package app.bus;

/** An app event on the EventBus: a code and a message. */
public class StickerEvent {
    private final int code;
    private final String message;

    public StickerEvent(int code, String message) {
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

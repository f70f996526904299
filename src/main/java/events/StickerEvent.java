package events;

/**
 * An app event with a code and a message, posted on the EventBus. An event named by text (with a
 * value) has code 0; an event with a code is also named by it.
 */
public class StickerEvent extends AppEvent {
    private final String name;

    public StickerEvent(int code, String message) {
        super(code, message);
        this.name = String.valueOf(code);
    }

    public StickerEvent(String name, String value) {
        super(0, value);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return getCode();
    }

    public String getData() {
        return getMessage();
    }

    public String getValue() {
        return getMessage();
    }
}

package events;

/** An app event with a code and a message, posted on the EventBus. */
public class StickerEvent extends AppEvent {
    public StickerEvent(int code, String message) {
        super(code, message);
    }
}
